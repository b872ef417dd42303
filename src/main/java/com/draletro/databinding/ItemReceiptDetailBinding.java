/*
 * Holds a receipt card row from item_receipt_detail: a MaterialCardView root, a delete ImageButton
 * and six TextViews. inflate builds the view tree, adds it to a parent if asked, and passes it to
 * bind. bind finds each child by id in a fixed order and creates the holder only when all seven
 * are present. The first absent child ends the lookup with a NullPointerException that carries
 * that view's resource name. getRoot returns the card for the caller to place in a list or
 * container.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.draletro.R;

public final class ItemReceiptDetailBinding implements ViewBinding {
  /**
   * The card that bind received, cast to MaterialCardView; it is not looked up by id.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnDelete;

  /**
   * btnShowReceipt is bound as a TextView, so any TextView subclass with that id in the layout
   * satisfies the lookup.
   */
  @NonNull
  public final TextView btnShowReceipt;

  @NonNull
  public final TextView tvAvatar;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvItems;

  @NonNull
  public final TextView tvListTag;

  @NonNull
  public final TextView tvStore;

  @NonNull
  public final TextView tvTotal;

  private ItemReceiptDetailBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton btnDelete, @NonNull TextView btnShowReceipt, @NonNull TextView tvAvatar,
      @NonNull TextView tvDate, @NonNull TextView tvItems, @NonNull TextView tvListTag,
      @NonNull TextView tvStore, @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnShowReceipt = btnShowReceipt;
    this.tvAvatar = tvAvatar;
    this.tvDate = tvDate;
    this.tvItems = tvItems;
    this.tvListTag = tvListTag;
    this.tvStore = tvStore;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReceiptDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the card gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReceiptDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached with the parent's layout params; a true attachToParent then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.item_receipt_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReceiptDetailBinding bind(@NonNull View rootView) {
    // Holds the id of the view being searched for; the labeled block relies on it to report which
    // lookup failed.
    int id;
    missingId: {
      id = R.id.btnDelete;
      // findChildViewById searches the root's descendants and returns null when no view has this
      // id.
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnShowReceipt;
      TextView btnShowReceipt = ViewBindings.findChildViewById(rootView, id);
      if (btnShowReceipt == null) {
        break missingId;
      }

      id = R.id.tvAvatar;
      TextView tvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatar == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvItems;
      TextView tvItems = ViewBindings.findChildViewById(rootView, id);
      if (tvItems == null) {
        break missingId;
      }

      id = R.id.tvListTag;
      TextView tvListTag = ViewBindings.findChildViewById(rootView, id);
      if (tvListTag == null) {
        break missingId;
      }

      id = R.id.tvStore;
      TextView tvStore = ViewBindings.findChildViewById(rootView, id);
      if (tvStore == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view; the cast throws ClassCastException
      // if the layout root is not a MaterialCardView.
      return new ItemReceiptDetailBinding((MaterialCardView) rootView, btnDelete, btnShowReceipt,
          tvAvatar, tvDate, tvItems, tvListTag, tvStore, tvTotal);
    }
    // For example, with btnDelete through tvItems found but tvListTag missing, id equals
    // R.id.tvListTag and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
