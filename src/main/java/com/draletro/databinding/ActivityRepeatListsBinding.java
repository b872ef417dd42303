/*
 * Binds the repeat-lists layout, which has a toolbar, a RecyclerView and an empty-state TextView,
 * to typed fields. Both inflate overloads end in bind, which requires all three views and a
 * CoordinatorLayout root, or else throws.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.draletro.R;

public final class ActivityRepeatListsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView emptyRepeatState;

  @NonNull
  public final RecyclerView rvRepeatLists;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityRepeatListsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView emptyRepeatState, @NonNull RecyclerView rvRepeatLists,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.emptyRepeatState = emptyRepeatState;
    this.rvRepeatLists = rvRepeatLists;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRepeatListsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRepeatListsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout's own root as the result. Attaching happens below, and only when
    // asked, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_repeat_lists, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRepeatListsBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    // Three lookups in the order emptyRepeatState, rvRepeatLists, toolbar. If the first two are
    // both absent, only emptyRepeatState is reported.
    missingId: {
      id = R.id.emptyRepeatState;
      TextView emptyRepeatState = ViewBindings.findChildViewById(rootView, id);
      if (emptyRepeatState == null) {
        break missingId;
      }

      id = R.id.rvRepeatLists;
      RecyclerView rvRepeatLists = ViewBindings.findChildViewById(rootView, id);
      if (rvRepeatLists == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Cast fails with ClassCastException if the root is not a CoordinatorLayout, even when all
      // three views were found.
      return new ActivityRepeatListsBinding((CoordinatorLayout) rootView, emptyRepeatState,
          rvRepeatLists, toolbar);
    }
    // The int id of the first missing view becomes its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
