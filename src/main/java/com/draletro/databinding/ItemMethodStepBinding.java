/*
 * Binds R.layout.item_method_step, a LinearLayout row with a step number and a step text TextView.
 * inflate creates the row and calls bind, which finds both children and returns a holder or throws
 * naming the first one not found.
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

public final class ItemMethodStepBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvStepNumber;

  @NonNull
  public final TextView tvStepText;

  private ItemMethodStepBinding(@NonNull LinearLayout rootView, @NonNull TextView tvStepNumber,
      @NonNull TextView tvStepText) {
    this.rootView = rootView;
    this.tvStepNumber = tvStepNumber;
    this.tvStepText = tvStepText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMethodStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMethodStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and then calling addView keeps layout parameters from
    // parent while attaching only on request; true with a null parent fails.
    View root = inflater.inflate(R.layout.item_method_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMethodStepBinding bind(@NonNull View rootView) {
    int id;
    // tvStepNumber is looked up before tvStepText, so if both are absent the exception names
    // tvStepNumber.
    missingId: {
      id = R.id.tvStepNumber;
      TextView tvStepNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvStepNumber == null) {
        break missingId;
      }

      id = R.id.tvStepText;
      TextView tvStepText = ViewBindings.findChildViewById(rootView, id);
      if (tvStepText == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; otherwise ClassCastException is
      // thrown.
      return new ItemMethodStepBinding((LinearLayout) rootView, tvStepNumber, tvStepText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
