/*
 * Binds R.layout.item_nutrition_cell, a LinearLayout cell with a plain View bar and label, value
 * and percentage TextViews. The inflate overloads create the cell and defer to bind, which needs
 * all four children before building the holder and otherwise throws a NullPointerException naming
 * the first absent one.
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

public final class ItemNutritionCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as View, so callers must cast it to reach anything narrower than View methods.
   */
  @NonNull
  public final View nutritionBar;

  @NonNull
  public final TextView tvNutLabel;

  @NonNull
  public final TextView tvNutPct;

  @NonNull
  public final TextView tvNutValue;

  private ItemNutritionCellBinding(@NonNull LinearLayout rootView, @NonNull View nutritionBar,
      @NonNull TextView tvNutLabel, @NonNull TextView tvNutPct, @NonNull TextView tvNutValue) {
    this.rootView = rootView;
    this.nutritionBar = nutritionBar;
    this.tvNutLabel = tvNutLabel;
    this.tvNutPct = tvNutPct;
    this.tvNutValue = tvNutValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNutritionCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNutritionCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching while parent still shapes the layout parameters; the
    // addView below attaches on request and needs parent to be non-null then.
    View root = inflater.inflate(R.layout.item_nutrition_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNutritionCellBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run nutritionBar, tvNutLabel, tvNutPct, tvNutValue; e.g. with tvNutPct absent the
    // block exits with id set to it, and tvNutValue is not searched.
    missingId: {
      id = R.id.nutritionBar;
      View nutritionBar = ViewBindings.findChildViewById(rootView, id);
      if (nutritionBar == null) {
        break missingId;
      }

      id = R.id.tvNutLabel;
      TextView tvNutLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNutLabel == null) {
        break missingId;
      }

      id = R.id.tvNutPct;
      TextView tvNutPct = ViewBindings.findChildViewById(rootView, id);
      if (tvNutPct == null) {
        break missingId;
      }

      id = R.id.tvNutValue;
      TextView tvNutValue = ViewBindings.findChildViewById(rootView, id);
      if (tvNutValue == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; another root type throws
      // ClassCastException despite all four children being found.
      return new ItemNutritionCellBinding((LinearLayout) rootView, nutritionBar, tvNutLabel,
          tvNutPct, tvNutValue);
    }
    // getResourceName turns the id of the absent child into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
