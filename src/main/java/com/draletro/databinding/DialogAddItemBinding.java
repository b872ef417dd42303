/*
 * Binds the add-item dialog layout: two text inputs, a category Spinner and two labels beneath a
 * LinearLayout root. bind resolves the five children in field order and throws a
 * NullPointerException naming the first one that is absent. Otherwise it stores them through the
 * private constructor. Both inflate overloads end in bind, so inflating a new view and binding an
 * existing one give the same guarantees.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.draletro.R;

public final class DialogAddItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etItemName;

  @NonNull
  public final TextInputEditText etQuantity;

  @NonNull
  public final Spinner spinnerCategory;

  @NonNull
  public final TextView tvCategoryLabel;

  @NonNull
  public final TextView tvModeNote;

  /**
   * Private, so every instance passes through bind's checks; etItemName and etQuantity share a
   * type, as do the two TextView labels, so their argument order must match the field order or the
   * fields would silently swap.
   */
  private DialogAddItemBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText etItemName,
      @NonNull TextInputEditText etQuantity, @NonNull Spinner spinnerCategory,
      @NonNull TextView tvCategoryLabel, @NonNull TextView tvModeNote) {
    this.rootView = rootView;
    this.etItemName = etItemName;
    this.etQuantity = etQuantity;
    this.spinnerCategory = spinnerCategory;
    this.tvCategoryLabel = tvCategoryLabel;
    this.tvModeNote = tvModeNote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the new root is returned rather than parent, while parent still
    // shapes its LayoutParams.
    View root = inflater.inflate(R.layout.dialog_add_item, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Example: a layout missing only tvCategoryLabel passes three lookups, breaks with id equal to
    // R.id.tvCategoryLabel, and the thrown message carries that id's resource name.
    missingId: {
      id = R.id.etItemName;
      TextInputEditText etItemName = ViewBindings.findChildViewById(rootView, id);
      if (etItemName == null) {
        break missingId;
      }

      id = R.id.etQuantity;
      TextInputEditText etQuantity = ViewBindings.findChildViewById(rootView, id);
      if (etQuantity == null) {
        break missingId;
      }

      id = R.id.spinnerCategory;
      Spinner spinnerCategory = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCategory == null) {
        break missingId;
      }

      id = R.id.tvCategoryLabel;
      TextView tvCategoryLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryLabel == null) {
        break missingId;
      }

      id = R.id.tvModeNote;
      TextView tvModeNote = ViewBindings.findChildViewById(rootView, id);
      if (tvModeNote == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type fails with ClassCastException.
      return new DialogAddItemBinding((LinearLayout) rootView, etItemName, etQuantity,
          spinnerCategory, tvCategoryLabel, tvModeNote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
