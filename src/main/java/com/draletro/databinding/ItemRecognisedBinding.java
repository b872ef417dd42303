/*
 * Holds one recognised-item card from item_recognised: edit and remove ImageButtons, a CheckBox,
 * and name and quantity TextViews under a MaterialCardView root. inflate builds the tree and calls
 * bind. bind finds five children by id in order and also exposes the root card as cardRecognised.
 * The first child not found halts binding with a NullPointerException that names its id.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.draletro.R;

public final class ItemRecognisedBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnEditRecognised;

  @NonNull
  public final ImageButton btnRemoveRecognised;

  /**
   * Same object as rootView, taken from the root instead of being searched for.
   */
  @NonNull
  public final MaterialCardView cardRecognised;

  @NonNull
  public final CheckBox checkRecognised;

  @NonNull
  public final TextView tvRecognisedName;

  @NonNull
  public final TextView tvRecognisedQty;

  private ItemRecognisedBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton btnEditRecognised, @NonNull ImageButton btnRemoveRecognised,
      @NonNull MaterialCardView cardRecognised, @NonNull CheckBox checkRecognised,
      @NonNull TextView tvRecognisedName, @NonNull TextView tvRecognisedQty) {
    this.rootView = rootView;
    this.btnEditRecognised = btnEditRecognised;
    this.btnRemoveRecognised = btnRemoveRecognised;
    this.cardRecognised = cardRecognised;
    this.checkRecognised = checkRecognised;
    this.tvRecognisedName = tvRecognisedName;
    this.tvRecognisedQty = tvRecognisedQty;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecognisedBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the card gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecognisedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent's layout params but not attached; the addView below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_recognised, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecognisedBinding bind(@NonNull View rootView) {
    // Always set just before each lookup, so the error path reports exactly the id whose lookup
    // returned null.
    int id;
    missingId: {
      id = R.id.btnEditRecognised;
      ImageButton btnEditRecognised = ViewBindings.findChildViewById(rootView, id);
      if (btnEditRecognised == null) {
        break missingId;
      }

      id = R.id.btnRemoveRecognised;
      ImageButton btnRemoveRecognised = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveRecognised == null) {
        break missingId;
      }

      // No lookup for cardRecognised; a root that is not a MaterialCardView throws
      // ClassCastException here, before checkRecognised is searched.
      MaterialCardView cardRecognised = (MaterialCardView) rootView;

      id = R.id.checkRecognised;
      // checkRecognised is found by id like the other children; this class never reads or sets its
      // checked state.
      CheckBox checkRecognised = ViewBindings.findChildViewById(rootView, id);
      if (checkRecognised == null) {
        break missingId;
      }

      id = R.id.tvRecognisedName;
      TextView tvRecognisedName = ViewBindings.findChildViewById(rootView, id);
      if (tvRecognisedName == null) {
        break missingId;
      }

      id = R.id.tvRecognisedQty;
      TextView tvRecognisedQty = ViewBindings.findChildViewById(rootView, id);
      if (tvRecognisedQty == null) {
        break missingId;
      }

      return new ItemRecognisedBinding((MaterialCardView) rootView, btnEditRecognised,
          btnRemoveRecognised, cardRecognised, checkRecognised, tvRecognisedName, tvRecognisedQty);
    }
    // If checkRecognised is absent, id was set to R.id.checkRecognised just before the failed
    // lookup, so that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
