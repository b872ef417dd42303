/*
 * Binds the activity_prep_ahead layout's four required views, an empty-state TextView, a
 * ProgressBar, a LinearLayout container and a toolbar, to public final fields. inflate creates the
 * layout and calls bind, and bind fails fast with the name of the first missing view.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.draletro.R;

public final class ActivityPrepAheadBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * emptyState, loading and plansContainer are all bound at once. This class sets none of their
   * visibility, so the caller chooses which one shows.
   */
  @NonNull
  public final TextView emptyState;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final LinearLayout plansContainer;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so bind is the only way in, and it builds an instance only after all four views are
   * found.
   */
  private ActivityPrepAheadBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView emptyState, @NonNull ProgressBar loading,
      @NonNull LinearLayout plansContainer, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.loading = loading;
    this.plansContainer = plansContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrepAheadBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrepAheadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns the layout root rather than the parent, and attaching is
    // done separately just below.
    View root = inflater.inflate(R.layout.activity_prep_ahead, parent, false);
    // Attaching needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in the order below, and the first absent view alone is reported.
   */
  @NonNull
  public static ActivityPrepAheadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.emptyState;
      TextView emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.plansContainer;
      LinearLayout plansContainer = ViewBindings.findChildViewById(rootView, id);
      if (plansContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a CoordinatorLayout.
      return new ActivityPrepAheadBinding((CoordinatorLayout) rootView, emptyState, loading,
          plansContainer, toolbar);
    }
    // Turns the id into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
