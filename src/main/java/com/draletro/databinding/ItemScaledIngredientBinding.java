/*
 * Wraps the item_scaled_ingredient layout, holding its LinearLayout root and two TextViews,
 * ingAmount and ingName, as final fields. bind looks both up by ID, ingAmount first, and throws
 * naming whichever is missing first; otherwise it casts the root and builds the instance.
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

public final class ItemScaledIngredientBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ingAmount;

  @NonNull
  public final TextView ingName;

  private ItemScaledIngredientBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ingAmount, @NonNull TextView ingName) {
    this.rootView = rootView;
    this.ingAmount = ingAmount;
    this.ingName = ingName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScaledIngredientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScaledIngredientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns this row's root rather than parent. Attaching is
    // done by addView, which fails if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.item_scaled_ingredient, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScaledIngredientBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.ingAmount;
      TextView ingAmount = ViewBindings.findChildViewById(rootView, id);
      if (ingAmount == null) {
        break missingId;
      }

      id = R.id.ingName;
      TextView ingName = ViewBindings.findChildViewById(rootView, id);
      if (ingName == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ItemScaledIngredientBinding((LinearLayout) rootView, ingAmount, ingName);
    }
    // Reached only by a break, so id names the missing view; if both are absent it names
    // ingAmount.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
