/*
 * Wraps the item_scaleup_pick layout, exposing its card root and four children as public final
 * fields. bind resolves pickImage, pickMeta, pickRoot and pickTitle by ID in that order and throws
 * on the first absent one. Otherwise it casts the root to MaterialCardView before calling the
 * private constructor.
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

public final class ItemScaleupPickBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView pickImage;

  @NonNull
  public final TextView pickMeta;

  /**
   * A FrameLayout looked up among the card's children, so it is a different view from the card
   * that getRoot returns, despite its name.
   */
  @NonNull
  public final FrameLayout pickRoot;

  @NonNull
  public final TextView pickTitle;

  private ItemScaleupPickBinding(@NonNull MaterialCardView rootView, @NonNull ImageView pickImage,
      @NonNull TextView pickMeta, @NonNull FrameLayout pickRoot, @NonNull TextView pickTitle) {
    this.rootView = rootView;
    this.pickImage = pickImage;
    this.pickMeta = pickMeta;
    this.pickRoot = pickRoot;
    this.pickTitle = pickTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScaleupPickBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the card detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScaleupPickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the card itself, which bind casts. Attaching is
    // left to addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_scaleup_pick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScaleupPickBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its ID in id, so a break leaves id set to the earliest missing one;
    // with pickMeta and pickTitle both gone, pickMeta is reported.
    missingId: {
      id = R.id.pickImage;
      ImageView pickImage = ViewBindings.findChildViewById(rootView, id);
      if (pickImage == null) {
        break missingId;
      }

      id = R.id.pickMeta;
      TextView pickMeta = ViewBindings.findChildViewById(rootView, id);
      if (pickMeta == null) {
        break missingId;
      }

      id = R.id.pickRoot;
      FrameLayout pickRoot = ViewBindings.findChildViewById(rootView, id);
      if (pickRoot == null) {
        break missingId;
      }

      id = R.id.pickTitle;
      TextView pickTitle = ViewBindings.findChildViewById(rootView, id);
      if (pickTitle == null) {
        break missingId;
      }

      return new ItemScaleupPickBinding((MaterialCardView) rootView, pickImage, pickMeta, pickRoot,
          pickTitle);
    }
    // For example, "Missing required view with ID: com.draletro:id/pickRoot".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
