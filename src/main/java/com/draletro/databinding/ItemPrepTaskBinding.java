/*
 * Holds the item_prep_task layout: a LinearLayout row with three TextViews looked up by id.
 * inflate builds the tree and passes it to bind. bind searches for prepTaskFor, prepTaskText and
 * prepTick in that order and builds the holder only when all three exist. The first one not found
 * stops the search and is named in a NullPointerException.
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

public final class ItemPrepTaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView prepTaskFor;

  @NonNull
  public final TextView prepTaskText;

  @NonNull
  public final TextView prepTick;

  private ItemPrepTaskBinding(@NonNull LinearLayout rootView, @NonNull TextView prepTaskFor,
      @NonNull TextView prepTaskText, @NonNull TextView prepTick) {
    this.rootView = rootView;
    this.prepTaskFor = prepTaskFor;
    this.prepTaskText = prepTaskText;
    this.prepTick = prepTick;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrepTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without container layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrepTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root is attached by the explicit addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_prep_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrepTaskBinding bind(@NonNull View rootView) {
    // Tracks the id being searched for, so the error path can report the first missing child.
    int id;
    missingId: {
      id = R.id.prepTaskFor;
      TextView prepTaskFor = ViewBindings.findChildViewById(rootView, id);
      if (prepTaskFor == null) {
        break missingId;
      }

      id = R.id.prepTaskText;
      TextView prepTaskText = ViewBindings.findChildViewById(rootView, id);
      if (prepTaskText == null) {
        break missingId;
      }

      id = R.id.prepTick;
      TextView prepTick = ViewBindings.findChildViewById(rootView, id);
      if (prepTick == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout; the children found above are passed
      // in the constructor's field order.
      return new ItemPrepTaskBinding((LinearLayout) rootView, prepTaskFor, prepTaskText, prepTick);
    }
    // For example, if prepTaskFor and prepTaskText are found but prepTick is not, id is
    // R.id.prepTick and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
