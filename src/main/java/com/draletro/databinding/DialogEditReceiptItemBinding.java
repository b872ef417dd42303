/*
 * Binds the dialog_edit_receipt_item layout's three text inputs, for name, total and unit, to
 * public final fields. inflate creates the tree and passes its root to bind. bind checks the three
 * ids in the order name, total, unit and builds the binding only when all three are found, so a
 * caller never sees a binding with a null field.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.draletro.R;

public final class DialogEditReceiptItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etEditName;

  @NonNull
  public final TextInputEditText etEditTotal;

  @NonNull
  public final TextInputEditText etEditUnit;

  private DialogEditReceiptItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etEditName, @NonNull TextInputEditText etEditTotal,
      @NonNull TextInputEditText etEditUnit) {
    this.rootView = rootView;
    this.etEditName = etEditName;
    this.etEditTotal = etEditTotal;
    this.etEditUnit = etEditUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditReceiptItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditReceiptItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached and attached afterwards. A parent given with attachToParent
    // false therefore still lends its layout params without gaining the child.
    View root = inflater.inflate(R.layout.dialog_edit_receipt_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditReceiptItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.etEditName;
      TextInputEditText etEditName = ViewBindings.findChildViewById(rootView, id);
      if (etEditName == null) {
        break missingId;
      }

      id = R.id.etEditTotal;
      TextInputEditText etEditTotal = ViewBindings.findChildViewById(rootView, id);
      if (etEditTotal == null) {
        break missingId;
      }

      // This is the last lookup. If name and total exist but unit does not, the message names this
      // id, not the earlier ones.
      id = R.id.etEditUnit;
      TextInputEditText etEditUnit = ViewBindings.findChildViewById(rootView, id);
      if (etEditUnit == null) {
        break missingId;
      }

      return new DialogEditReceiptItemBinding((LinearLayout) rootView, etEditName, etEditTotal,
          etEditUnit);
    }
    // getResourceName gives the full package:type/entry name, and throws
    // Resources.NotFoundException if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
