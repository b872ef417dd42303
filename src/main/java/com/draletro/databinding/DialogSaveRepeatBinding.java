/*
 * Binds the dialog_save_repeat layout, exposing its single text input as etRepeatName next to the
 * LinearLayout root. inflate makes the tree and defers to bind. bind succeeds only when the input
 * exists beneath the root, and otherwise throws a NullPointerException naming its id.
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

public final class DialogSaveRepeatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etRepeatName;

  private DialogSaveRepeatBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etRepeatName) {
    this.rootView = rootView;
    this.etRepeatName = etRepeatName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent, the root gets no layout params from a
   * container and stays detached.
   */
  @NonNull
  public static DialogSaveRepeatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSaveRepeatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_save_repeat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The view passed must be the layout's root: the field is searched among its descendants, and
   * the root itself is cast to LinearLayout.
   */
  @NonNull
  public static DialogSaveRepeatBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.etRepeatName;
      TextInputEditText etRepeatName = ViewBindings.findChildViewById(rootView, id);
      if (etRepeatName == null) {
        break missingId;
      }

      return new DialogSaveRepeatBinding((LinearLayout) rootView, etRepeatName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
