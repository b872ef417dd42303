/*
 * Binds the dialog_edit_recognised_item layout's two text inputs, one for a name and one for a
 * quantity, to public fields. inflate builds the tree and always ends in bind. bind checks both
 * ids in turn and either returns a complete binding or throws a NullPointerException carrying the
 * resource name of the first id it could not find.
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

public final class DialogEditRecognisedItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etRecognisedName;

  @NonNull
  public final TextInputEditText etRecognisedQty;

  private DialogEditRecognisedItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etRecognisedName, @NonNull TextInputEditText etRecognisedQty) {
    this.rootView = rootView;
    this.etRecognisedName = etRecognisedName;
    this.etRecognisedQty = etRecognisedQty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditRecognisedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditRecognisedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the optional addView below does. The parent must therefore
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_edit_recognised_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditRecognisedItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // If etRecognisedName is present but etRecognisedQty is absent, id holds the quantity field's
    // id at the break, so that is the name reported.
    missingId: {
      id = R.id.etRecognisedName;
      TextInputEditText etRecognisedName = ViewBindings.findChildViewById(rootView, id);
      if (etRecognisedName == null) {
        break missingId;
      }

      id = R.id.etRecognisedQty;
      TextInputEditText etRecognisedQty = ViewBindings.findChildViewById(rootView, id);
      if (etRecognisedQty == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout.
      return new DialogEditRecognisedItemBinding((LinearLayout) rootView, etRecognisedName,
          etRecognisedQty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
