/*
 * Wraps the shop-now layout in an object holding its toolbar, a subtitle TextView and two options
 * typed as plain LinearLayout rather than buttons. bind finds all four by ID under the
 * LinearLayout root, and the private constructor stores them.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.draletro.R;

public final class ActivityShopNowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnShopInStore;

  @NonNull
  public final LinearLayout btnShopOnline;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvShopSubtitle;

  private ActivityShopNowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnShopInStore, @NonNull LinearLayout btnShopOnline,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvShopSubtitle) {
    this.rootView = rootView;
    this.btnShopInStore = btnShopInStore;
    this.btnShopOnline = btnShopOnline;
    this.toolbar = toolbar;
    this.tvShopSubtitle = tvShopSubtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShopNowBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent is given and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShopNowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Stays false so LayoutInflater returns the layout root instead of parent; the optional
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_shop_now, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if asked to attach with a null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * btnShopInStore and btnShopOnline are looked up and stored as LinearLayout, so callers get
   * layout-typed references, not Button ones.
   */
  @NonNull
  public static ActivityShopNowBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // The first missing view in this order ends the block and is the one named in the exception;
    // the check starts with btnShopInStore.
    missingId: {
      id = R.id.btnShopInStore;
      LinearLayout btnShopInStore = ViewBindings.findChildViewById(rootView, id);
      if (btnShopInStore == null) {
        break missingId;
      }

      id = R.id.btnShopOnline;
      LinearLayout btnShopOnline = ViewBindings.findChildViewById(rootView, id);
      if (btnShopOnline == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvShopSubtitle;
      TextView tvShopSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShopSubtitle == null) {
        break missingId;
      }

      // The root cast follows the lookups, so a non-LinearLayout root passes them all and then
      // throws ClassCastException.
      return new ActivityShopNowBinding((LinearLayout) rootView, btnShopInStore, btnShopOnline,
          toolbar, tvShopSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
