/*
 * Binds the add-category dialog layout: an emoji ChipGroup and a category name field under a
 * LinearLayout root. inflate creates the tree without letting LayoutInflater attach it and hands
 * the root to bind. bind looks up chipGroupEmoji and then etCategoryName, and only then calls the
 * private constructor, so a returned binding has both fields set.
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

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.draletro.R;

public final class DialogAddCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChipGroup chipGroupEmoji;

  @NonNull
  public final TextInputEditText etCategoryName;

  private DialogAddCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull ChipGroup chipGroupEmoji, @NonNull TextInputEditText etCategoryName) {
    this.rootView = rootView;
    this.chipGroupEmoji = chipGroupEmoji;
    this.etCategoryName = etCategoryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not turned into LayoutParams at
    // this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_add_category, parent, false);
    // Attaching by hand after inflation keeps the return value the layout root; parent must be
    // non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddCategoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any null lookup breaks to the throw below with id still set to the failed lookup, so the
    // message names that view through getResourceName; a ChipGroup found under a different widget
    // class fails earlier with ClassCastException.
    missingId: {
      id = R.id.chipGroupEmoji;
      ChipGroup chipGroupEmoji = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupEmoji == null) {
        break missingId;
      }

      id = R.id.etCategoryName;
      TextInputEditText etCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (etCategoryName == null) {
        break missingId;
      }

      return new DialogAddCategoryBinding((LinearLayout) rootView, chipGroupEmoji, etCategoryName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
