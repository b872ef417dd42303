/*
 * Binds R.layout.item_ingredient_row, a LinearLayout row holding a bullet View and two TextViews.
 * The inflate overloads produce the row and defer to bind, which resolves the three children by id
 * in order and constructs the holder only once all three exist.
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

import com.draletro.R;

public final class ItemIngredientRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View ingredientBullet;

  @NonNull
  public final TextView tvIngredient;

  @NonNull
  public final TextView tvMissingLabel;

  /**
   * Private, so bind is the only way to get an instance, which keeps every field non-null as
   * checked there.
   */
  private ItemIngredientRowBinding(@NonNull LinearLayout rootView,
      @NonNull View ingredientBullet, @NonNull TextView tvIngredient,
      @NonNull TextView tvMissingLabel) {
    this.rootView = rootView;
    this.ingredientBullet = ingredientBullet;
    this.tvIngredient = tvIngredient;
    this.tvMissingLabel = tvMissingLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIngredientRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIngredientRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; parent only supplies layout parameters, and the
    // addView below attaches when requested.
    View root = inflater.inflate(R.layout.item_ingredient_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIngredientRowBinding bind(@NonNull View rootView) {
    int id;
    // A missing child breaks out of this block with id still set to that child's id, skipping the
    // return; e.g. if tvIngredient is absent, the exception names it and tvMissingLabel is never
    // searched.
    missingId: {
      id = R.id.ingredientBullet;
      View ingredientBullet = ViewBindings.findChildViewById(rootView, id);
      if (ingredientBullet == null) {
        break missingId;
      }

      id = R.id.tvIngredient;
      TextView tvIngredient = ViewBindings.findChildViewById(rootView, id);
      if (tvIngredient == null) {
        break missingId;
      }

      id = R.id.tvMissingLabel;
      TextView tvMissingLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMissingLabel == null) {
        break missingId;
      }

      return new ItemIngredientRowBinding((LinearLayout) rootView, ingredientBullet, tvIngredient,
          tvMissingLabel);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
