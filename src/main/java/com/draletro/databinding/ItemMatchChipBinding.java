/*
 * Binds R.layout.item_match_chip, a MaterialCardView with a name and a meta TextView. inflate
 * builds the card and calls bind, which looks up both children, then casts the root and returns
 * the holder.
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

public final class ItemMatchChipBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvChipMeta;

  @NonNull
  public final TextView tvChipName;

  private ItemMatchChipBinding(@NonNull MaterialCardView rootView, @NonNull TextView tvChipMeta,
      @NonNull TextView tvChipName) {
    this.rootView = rootView;
    this.tvChipMeta = tvChipMeta;
    this.tvChipName = tvChipName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMatchChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMatchChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView means attachToParent true also requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.item_match_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMatchChipBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run tvChipMeta then tvChipName; the first one absent breaks out with id still
    // holding its value, so the exception below reports that view.
    missingId: {
      id = R.id.tvChipMeta;
      TextView tvChipMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvChipMeta == null) {
        break missingId;
      }

      id = R.id.tvChipName;
      TextView tvChipName = ViewBindings.findChildViewById(rootView, id);
      if (tvChipName == null) {
        break missingId;
      }

      // A root other than MaterialCardView throws ClassCastException here, after both children
      // were found.
      return new ItemMatchChipBinding((MaterialCardView) rootView, tvChipMeta, tvChipName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
