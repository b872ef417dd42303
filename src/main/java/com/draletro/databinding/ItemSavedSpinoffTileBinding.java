/*
 * Wraps the item_saved_spinoff_tile layout, exposing its card root plus an image, a name and a
 * remove view as final fields. inflate passes the inflated root to bind, which finds the three
 * children by ID in order. bind throws naming the first missing one, and otherwise casts the root
 * and calls the private constructor.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.draletro.R;

public final class ItemSavedSpinoffTileBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView spinImage;

  @NonNull
  public final TextView spinName;

  @NonNull
  public final FrameLayout spinRemove;

  private ItemSavedSpinoffTileBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView spinImage, @NonNull TextView spinName, @NonNull FrameLayout spinRemove) {
    this.rootView = rootView;
    this.spinImage = spinImage;
    this.spinName = spinName;
    this.spinRemove = spinRemove;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSavedSpinoffTileBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the tile detached; the caller must add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSavedSpinoffTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the tile, not parent; with attachToParent
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_saved_spinoff_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSavedSpinoffTileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup, so after a break it holds the ID that was not found; if
    // spinImage and spinRemove are both absent, spinImage is named.
    missingId: {
      id = R.id.spinImage;
      ImageView spinImage = ViewBindings.findChildViewById(rootView, id);
      if (spinImage == null) {
        break missingId;
      }

      id = R.id.spinName;
      TextView spinName = ViewBindings.findChildViewById(rootView, id);
      if (spinName == null) {
        break missingId;
      }

      id = R.id.spinRemove;
      FrameLayout spinRemove = ViewBindings.findChildViewById(rootView, id);
      if (spinRemove == null) {
        break missingId;
      }

      return new ItemSavedSpinoffTileBinding((MaterialCardView) rootView, spinImage, spinName,
          spinRemove);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
