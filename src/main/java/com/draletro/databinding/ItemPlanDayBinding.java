/*
 * Binds R.layout.item_plan_day, a LinearLayout with a day label TextView and a LinearLayout named
 * slotsContainer. inflate builds the view and calls bind, which finds both children and returns
 * the holder or throws naming the absent one.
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

public final class ItemPlanDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Exposed as LinearLayout, so callers can add or remove child views in it directly.
   */
  @NonNull
  public final LinearLayout slotsContainer;

  @NonNull
  public final TextView tvDayLabel;

  private ItemPlanDayBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout slotsContainer, @NonNull TextView tvDayLabel) {
    this.rootView = rootView;
    this.slotsContainer = slotsContainer;
    this.tvDayLabel = tvDayLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlanDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps parent's layout parameters; the addView below attaches
    // only when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.item_plan_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanDayBinding bind(@NonNull View rootView) {
    int id;
    // slotsContainer is searched before tvDayLabel, so when both are absent the exception names
    // slotsContainer.
    missingId: {
      id = R.id.slotsContainer;
      LinearLayout slotsContainer = ViewBindings.findChildViewById(rootView, id);
      if (slotsContainer == null) {
        break missingId;
      }

      id = R.id.tvDayLabel;
      TextView tvDayLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDayLabel == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; otherwise ClassCastException is
      // thrown here.
      return new ItemPlanDayBinding((LinearLayout) rootView, slotsContainer, tvDayLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
