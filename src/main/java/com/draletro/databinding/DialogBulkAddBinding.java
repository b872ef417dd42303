/*
 * Binds the bulk-add dialog layout, whose single required child is an EditText under a
 * LinearLayout root. inflate builds the tree and passes its root to bind. With only one lookup,
 * bind needs no labeled block and throws at once when the view is missing; otherwise it stores the
 * root and the field through the private constructor.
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

public final class DialogBulkAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etBulkItems;

  private DialogBulkAddBinding(@NonNull LinearLayout rootView, @NonNull EditText etBulkItems) {
    this.rootView = rootView;
    this.etBulkItems = etBulkItems;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBulkAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBulkAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the return value the layout root; parent must be non-null
    // if attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_bulk_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBulkAddBinding bind(@NonNull View rootView) {
    int id = R.id.etBulkItems;
    EditText etBulkItems = ViewBindings.findChildViewById(rootView, id);
    if (etBulkItems == null) {
      // The message carries the resource name of etBulkItems from getResourceName, in the same
      // format the other bindings use for a missing view.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // Throws ClassCastException if the layout's top element is not a LinearLayout.
    return new DialogBulkAddBinding((LinearLayout) rootView, etBulkItems);
  }
}
