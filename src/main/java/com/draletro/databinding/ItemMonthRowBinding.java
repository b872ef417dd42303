/*
 * Binds R.layout.item_month_row, a MaterialCardView holding month name, count and amount
 * TextViews. The inflate overloads produce the card and pass it to bind, which resolves the
 * children in the order amount, count, name and builds the holder only when all three are present.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.draletro.R;

public final class ItemMonthRowBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvMonthAmount;

  @NonNull
  public final TextView tvMonthCount;

  @NonNull
  public final TextView tvMonthName;

  /**
   * Only bind calls this, after every lookup has succeeded, so each public field is non-null.
   */
  private ItemMonthRowBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView tvMonthAmount, @NonNull TextView tvMonthCount,
      @NonNull TextView tvMonthName) {
    this.rootView = rootView;
    this.tvMonthAmount = tvMonthAmount;
    this.tvMonthCount = tvMonthCount;
    this.tvMonthName = tvMonthName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMonthRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMonthRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters here, but the view is attached only by the addView below
    // when attachToParent is true; that path needs a non-null parent.
    View root = inflater.inflate(R.layout.item_month_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMonthRowBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the view that was not found; e.g. if tvMonthCount is absent,
    // tvMonthName is never searched and the error names tvMonthCount.
    missingId: {
      id = R.id.tvMonthAmount;
      TextView tvMonthAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthAmount == null) {
        break missingId;
      }

      id = R.id.tvMonthCount;
      TextView tvMonthCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthCount == null) {
        break missingId;
      }

      id = R.id.tvMonthName;
      TextView tvMonthName = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a MaterialCardView; another root type throws
      // ClassCastException here.
      return new ItemMonthRowBinding((MaterialCardView) rootView, tvMonthAmount, tvMonthCount,
          tvMonthName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, e.g. "com.draletro:id/tvMonthName".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
