/*
 * Wraps the dialog_create_list layout. inflate builds the view tree and hands its root to bind,
 * which finds the text input and the date label by id and keeps them beside the root in final
 * fields. Callers read the views through the public fields and pass getRoot to whatever displays
 * the dialog; once bound, the references never change.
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

import com.google.android.material.textfield.TextInputEditText;
import com.draletro.R;

public final class DialogCreateListBinding implements ViewBinding {
  /**
   * This is the root of the bound tree. bind casts it to LinearLayout, so a layout whose top
   * element is another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etListName;

  @NonNull
  public final TextView tvListDate;

  private DialogCreateListBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etListName, @NonNull TextView tvListDate) {
    this.rootView = rootView;
    this.etListName = etListName;
    this.tvListDate = tvListDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false even when parent is given, so parent only
   * supplies layout params; the root is then added by hand. Passing attachToParent true requires a
   * non-null parent.
   */
  @NonNull
  public static DialogCreateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_create_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.etListName;
      TextInputEditText etListName = ViewBindings.findChildViewById(rootView, id);
      if (etListName == null) {
        break missingId;
      }

      id = R.id.tvListDate;
      TextView tvListDate = ViewBindings.findChildViewById(rootView, id);
      if (tvListDate == null) {
        break missingId;
      }

      return new DialogCreateListBinding((LinearLayout) rootView, etListName, tvListDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
