/*
 * Holds typed references to the card layout R.layout.item_draggable and its three TextViews.
 * inflate creates the view and passes it to bind, which looks up each child by id and either
 * returns a holder whose fields are all non-null or throws, so callers never get a partly filled
 * binding.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.draletro.R;

public final class ItemDraggableBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView ivDragHandle;

  @NonNull
  public final TextView tvDragItemName;

  @NonNull
  public final TextView tvDragItemQty;

  private ItemDraggableBinding(@NonNull MaterialCardView rootView, @NonNull TextView ivDragHandle,
      @NonNull TextView tvDragItemName, @NonNull TextView tvDragItemQty) {
    this.rootView = rootView;
    this.ivDragHandle = ivDragHandle;
    this.tvDragItemName = tvDragItemName;
    this.tvDragItemQty = tvDragItemQty;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDraggableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDraggableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is consulted here only for layout parameters; the addView below does the attaching,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_draggable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDraggableBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break out of this labeled block leaves id naming
    // the first child not found, and the throw below reports exactly that one.
    missingId: {
      id = R.id.ivDragHandle;
      TextView ivDragHandle = ViewBindings.findChildViewById(rootView, id);
      if (ivDragHandle == null) {
        break missingId;
      }

      id = R.id.tvDragItemName;
      TextView tvDragItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvDragItemName == null) {
        break missingId;
      }

      id = R.id.tvDragItemQty;
      TextView tvDragItemQty = ViewBindings.findChildViewById(rootView, id);
      if (tvDragItemQty == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a MaterialCardView; any other root type throws
      // ClassCastException instead of the missing-view error.
      return new ItemDraggableBinding((MaterialCardView) rootView, ivDragHandle, tvDragItemName,
          tvDragItemQty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, e.g. "com.draletro:id/tvDragItemQty".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
