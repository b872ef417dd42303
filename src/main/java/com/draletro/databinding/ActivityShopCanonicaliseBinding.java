/*
 * Wraps the shop-canonicalise layout in an object of final fields. It holds a LinearLayout root
 * with a toolbar, a loading group, a NestedScrollView, an items container and a continue button.
 * inflate hands the built tree to bind, which resolves all five children by ID and only then
 * constructs the object.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.draletro.R;

public final class ActivityShopCanonicaliseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnContinue;

  @NonNull
  public final LinearLayout itemsContainer;

  @NonNull
  public final LinearLayout loadingGroup;

  @NonNull
  public final NestedScrollView scrollGroup;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Only bind calls this, after every view has been found non-null.
   */
  private ActivityShopCanonicaliseBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnContinue, @NonNull LinearLayout itemsContainer,
      @NonNull LinearLayout loadingGroup, @NonNull NestedScrollView scrollGroup,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.itemsContainer = itemsContainer;
    this.loadingGroup = loadingGroup;
    this.scrollGroup = scrollGroup;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShopCanonicaliseBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShopCanonicaliseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here regardless, because true would make LayoutInflater return parent,
    // not the LinearLayout root that bind must cast.
    View root = inflater.inflate(R.layout.activity_shop_canonicalise, parent, false);
    // parent may be null only when this is false; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a LinearLayout root; itemsContainer, scrollGroup and the rest are found anywhere
   * beneath it, not only among its direct children.
   */
  @NonNull
  public static ActivityShopCanonicaliseBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Each break skips the return, so the throw below sees id set to the first view missing in
    // this order.
    missingId: {
      id = R.id.btnContinue;
      MaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.itemsContainer;
      LinearLayout itemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemsContainer == null) {
        break missingId;
      }

      id = R.id.loadingGroup;
      LinearLayout loadingGroup = ViewBindings.findChildViewById(rootView, id);
      if (loadingGroup == null) {
        break missingId;
      }

      id = R.id.scrollGroup;
      NestedScrollView scrollGroup = ViewBindings.findChildViewById(rootView, id);
      if (scrollGroup == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, and only after all five
      // lookups succeed.
      return new ActivityShopCanonicaliseBinding((LinearLayout) rootView, btnContinue,
          itemsContainer, loadingGroup, scrollGroup, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
