/*
 * Wraps the self-category layout in an object with final fields: a CoordinatorLayout root holding
 * a toolbar, an add-category button, a categories container and an uncategorised-items list.
 * inflate builds the tree and hands it to bind, which finds all four children before the private
 * constructor runs.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.draletro.R;

public final class ActivitySelfCategoryBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnAddCategory;

  @NonNull
  public final LinearLayout categoriesContainer;

  @NonNull
  public final RecyclerView rvUncategorised;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivitySelfCategoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnAddCategory, @NonNull LinearLayout categoriesContainer,
      @NonNull RecyclerView rvUncategorised, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnAddCategory = btnAddCategory;
    this.categoriesContainer = categoriesContainer;
    this.rvUncategorised = rvUncategorised;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelfCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root is built detached and never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelfCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept false even when attaching, since LayoutInflater would otherwise return parent and bind
    // needs the layout root. parent is still passed so layout params are made for it.
    View root = inflater.inflate(R.layout.activity_self_category, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelfCategoryBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // The first null lookup jumps past the return to the throw. With several views absent, only
    // the earliest in this order is named, starting with btnAddCategory.
    missingId: {
      id = R.id.btnAddCategory;
      MaterialButton btnAddCategory = ViewBindings.findChildViewById(rootView, id);
      if (btnAddCategory == null) {
        break missingId;
      }

      id = R.id.categoriesContainer;
      LinearLayout categoriesContainer = ViewBindings.findChildViewById(rootView, id);
      if (categoriesContainer == null) {
        break missingId;
      }

      id = R.id.rvUncategorised;
      RecyclerView rvUncategorised = ViewBindings.findChildViewById(rootView, id);
      if (rvUncategorised == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting after the lookups means a non-CoordinatorLayout root fails with
      // ClassCastException, not with the missing-view error.
      return new ActivitySelfCategoryBinding((CoordinatorLayout) rootView, btnAddCategory,
          categoriesContainer, rvUncategorised, toolbar);
    }
    // getResourceName gives the full package:type/entry name, for example ending in id/toolbar
    // when only the toolbar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
