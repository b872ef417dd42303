/*
 * Binds the scale-up layout: a cook-once container with its label, an empty-state TextView, a
 * ProgressBar, a meals container, a search field and a toolbar. inflate builds the tree, then bind
 * finds all seven views under the root before the private constructor stores them. If any id is
 * absent, bind throws, so no instance has a null field.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class ActivityScaleUpBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout cookOnceContainer;

  @NonNull
  public final TextView cookOnceLabel;

  @NonNull
  public final TextView emptyState;

  @NonNull
  public final ProgressBar loading;

  /**
   * Only the container is held here. Views added into it later are not tracked by the binding.
   */
  @NonNull
  public final LinearLayout mealsContainer;

  @NonNull
  public final EditText searchField;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so construction goes through bind and its checks on all seven views.
   */
  private ActivityScaleUpBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout cookOnceContainer, @NonNull TextView cookOnceLabel,
      @NonNull TextView emptyState, @NonNull ProgressBar loading,
      @NonNull LinearLayout mealsContainer, @NonNull EditText searchField,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.cookOnceContainer = cookOnceContainer;
    this.cookOnceLabel = cookOnceLabel;
    this.emptyState = emptyState;
    this.loading = loading;
    this.mealsContainer = mealsContainer;
    this.searchField = searchField;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScaleUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScaleUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the layout's own root rather than parent, which bind then searches and casts
    // to CoordinatorLayout.
    View root = inflater.inflate(R.layout.activity_scale_up, parent, false);
    // Needs a non-null parent when attachToParent is true, because addView is called without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScaleUpBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookup order is cookOnceContainer through toolbar. If loading and searchField are both
      // absent, only loading is reported.
      id = R.id.cookOnceContainer;
      LinearLayout cookOnceContainer = ViewBindings.findChildViewById(rootView, id);
      if (cookOnceContainer == null) {
        break missingId;
      }

      id = R.id.cookOnceLabel;
      TextView cookOnceLabel = ViewBindings.findChildViewById(rootView, id);
      if (cookOnceLabel == null) {
        break missingId;
      }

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

      id = R.id.mealsContainer;
      LinearLayout mealsContainer = ViewBindings.findChildViewById(rootView, id);
      if (mealsContainer == null) {
        break missingId;
      }

      id = R.id.searchField;
      EditText searchField = ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached once all seven views are found. A root of another class throws ClassCastException
      // here.
      return new ActivityScaleUpBinding((CoordinatorLayout) rootView, cookOnceContainer,
          cookOnceLabel, emptyState, loading, mealsContainer, searchField, toolbar);
    }
    // Names the first id whose lookup returned null, taken from id as it was left at the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
