/*
 * Holds one editable receipt line from item_receipt_line: a MaterialCardView root with a remove
 * button, a chip group of labels, a price EditText inside a price tile, and name and unit
 * TextViews. inflate builds the tree and passes it to bind. bind looks up six children by id in
 * order and also exposes the root card as cardReceiptItem. Any missing child stops the lookups and
 * raises a NullPointerException naming that id.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;
import com.draletro.R;

public final class ItemReceiptLineBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnRemoveReceiptItem;

  /**
   * Same object as rootView; bind takes it from the root instead of finding it by id.
   */
  @NonNull
  public final MaterialCardView cardReceiptItem;

  @NonNull
  public final ChipGroup chipGroupLabels;

  /**
   * etItemPrice is the only input field held here; this class neither reads it nor attaches
   * listeners to it.
   */
  @NonNull
  public final EditText etItemPrice;

  @NonNull
  public final LinearLayout priceTile;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemUnit;

  private ItemReceiptLineBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton btnRemoveReceiptItem, @NonNull MaterialCardView cardReceiptItem,
      @NonNull ChipGroup chipGroupLabels, @NonNull EditText etItemPrice,
      @NonNull LinearLayout priceTile, @NonNull TextView tvItemName, @NonNull TextView tvItemUnit) {
    this.rootView = rootView;
    this.btnRemoveReceiptItem = btnRemoveReceiptItem;
    this.cardReceiptItem = cardReceiptItem;
    this.chipGroupLabels = chipGroupLabels;
    this.etItemPrice = etItemPrice;
    this.priceTile = priceTile;
    this.tvItemName = tvItemName;
    this.tvItemUnit = tvItemUnit;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReceiptLineBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the card is inflated without container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReceiptLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_receipt_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReceiptLineBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnRemoveReceiptItem;
      ImageButton btnRemoveReceiptItem = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveReceiptItem == null) {
        break missingId;
      }

      // The root is reused for cardReceiptItem, so there is no lookup or null check, and id keeps
      // R.id.btnRemoveReceiptItem until the next step overwrites it.
      MaterialCardView cardReceiptItem = (MaterialCardView) rootView;

      id = R.id.chipGroupLabels;
      ChipGroup chipGroupLabels = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupLabels == null) {
        break missingId;
      }

      id = R.id.etItemPrice;
      EditText etItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (etItemPrice == null) {
        break missingId;
      }

      id = R.id.priceTile;
      // priceTile and etItemPrice are each searched from the root, so neither lookup depends on
      // where the other sits in the tree.
      LinearLayout priceTile = ViewBindings.findChildViewById(rootView, id);
      if (priceTile == null) {
        break missingId;
      }

      id = R.id.tvItemName;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tvItemUnit;
      TextView tvItemUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvItemUnit == null) {
        break missingId;
      }

      // rootView is cast twice, once into cardReceiptItem above and once here, and both casts give
      // the same card.
      return new ItemReceiptLineBinding((MaterialCardView) rootView, btnRemoveReceiptItem,
          cardReceiptItem, chipGroupLabels, etItemPrice, priceTile, tvItemName, tvItemUnit);
    }
    // For example, if every child up to priceTile is found but tvItemName is missing, id is
    // R.id.tvItemName and the message ends in id/tvItemName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
