/*
 * Binds the scale-result layout to typed fields: three MaterialButtons, an ingredients
 * LinearLayout, a toolbar and three TextViews. Both inflate overloads inflate
 * R.layout.activity_scale_result and pass the result to bind. bind looks up all eight views and
 * hands them to the private constructor. If any is absent, it throws a NullPointerException naming
 * the first missing id instead of returning a binding.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.draletro.R;

public final class ActivityScaleResultBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnAddToList;

  @NonNull
  public final MaterialButton btnMinus;

  @NonNull
  public final MaterialButton btnPlus;

  /**
   * Only the container is bound. Any rows placed inside it are not fields of this binding.
   */
  @NonNull
  public final LinearLayout ingredientsContainer;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvBaseServes;

  @NonNull
  public final TextView tvMealName;

  @NonNull
  public final TextView tvPortions;

  /**
   * Private, so every instance has passed bind's null checks for all eight views.
   */
  private ActivityScaleResultBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnAddToList, @NonNull MaterialButton btnMinus,
      @NonNull MaterialButton btnPlus, @NonNull LinearLayout ingredientsContainer,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvBaseServes,
      @NonNull TextView tvMealName, @NonNull TextView tvPortions) {
    this.rootView = rootView;
    this.btnAddToList = btnAddToList;
    this.btnMinus = btnMinus;
    this.btnPlus = btnPlus;
    this.ingredientsContainer = ingredientsContainer;
    this.toolbar = toolbar;
    this.tvBaseServes = tvBaseServes;
    this.tvMealName = tvMealName;
    this.tvPortions = tvPortions;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScaleResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with no attach: the root is returned unattached and without
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScaleResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout's root as the returned view, so the cast in bind applies to it and
    // not to parent.
    View root = inflater.inflate(R.layout.activity_scale_result, parent, false);
    // true with a null parent throws NullPointerException here, before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScaleResultBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checked in field order. With btnMinus and tvPortions both absent, only btnMinus is named.
      id = R.id.btnAddToList;
      MaterialButton btnAddToList = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToList == null) {
        break missingId;
      }

      id = R.id.btnMinus;
      MaterialButton btnMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnMinus == null) {
        break missingId;
      }

      id = R.id.btnPlus;
      MaterialButton btnPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPlus == null) {
        break missingId;
      }

      id = R.id.ingredientsContainer;
      LinearLayout ingredientsContainer = ViewBindings.findChildViewById(rootView, id);
      if (ingredientsContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvBaseServes;
      TextView tvBaseServes = ViewBindings.findChildViewById(rootView, id);
      if (tvBaseServes == null) {
        break missingId;
      }

      id = R.id.tvMealName;
      TextView tvMealName = ViewBindings.findChildViewById(rootView, id);
      if (tvMealName == null) {
        break missingId;
      }

      id = R.id.tvPortions;
      TextView tvPortions = ViewBindings.findChildViewById(rootView, id);
      if (tvPortions == null) {
        break missingId;
      }

      // Built only after all eight lookups succeed. The cast throws ClassCastException when the
      // root is another ViewGroup type.
      return new ActivityScaleResultBinding((CoordinatorLayout) rootView, btnAddToList, btnMinus,
          btnPlus, ingredientsContainer, toolbar, tvBaseServes, tvMealName, tvPortions);
    }
    // Resolves the failing id to its resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
