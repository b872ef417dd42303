/*
 * Binds the dialog_team_add_item layout's two plain text fields, one for an item name and one for
 * a quantity, to public fields. inflate builds the tree and passes it to bind. bind looks up the
 * name field first and the quantity field second, and a binding exists only when both were found.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.R;

public final class DialogTeamAddItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etTeamItemName;

  @NonNull
  public final EditText etTeamItemQty;

  private DialogTeamAddItemBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etTeamItemName, @NonNull EditText etTeamItemQty) {
    this.rootView = rootView;
    this.etTeamItemName = etTeamItemName;
    this.etTeamItemQty = etTeamItemQty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTeamAddItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTeamAddItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root even when parent is non-null. Attachment happens below
    // only on request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_team_add_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTeamAddItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.etTeamItemName;
      EditText etTeamItemName = ViewBindings.findChildViewById(rootView, id);
      if (etTeamItemName == null) {
        break missingId;
      }

      id = R.id.etTeamItemQty;
      EditText etTeamItemQty = ViewBindings.findChildViewById(rootView, id);
      if (etTeamItemQty == null) {
        break missingId;
      }

      // Both fields were found by this point, so every @NonNull field of the new binding holds a
      // real view. The root cast still requires a LinearLayout.
      return new DialogTeamAddItemBinding((LinearLayout) rootView, etTeamItemName, etTeamItemQty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
