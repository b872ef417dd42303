/*
 * Holds a saved repeat-list card from item_repeat_list: preview and use MaterialButtons, a menu
 * ImageButton, and TextViews for the list name and item count, all under a MaterialCardView root.
 * inflate builds the tree and passes it to bind. bind checks each of the five children by id in
 * order and builds the holder only if every one exists. The class sets no text or listeners; it
 * only holds the references in public final fields.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.draletro.R;

public final class ItemRepeatListBinding implements ViewBinding {
  /**
   * The card bind received, cast to MaterialCardView; getRoot returns it unchanged.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnPreviewRepeat;

  @NonNull
  public final ImageButton btnRepeatMenu;

  @NonNull
  public final MaterialButton btnUseRepeat;

  @NonNull
  public final TextView tvRepeatItemCount;

  @NonNull
  public final TextView tvRepeatListName;

  private ItemRepeatListBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnPreviewRepeat, @NonNull ImageButton btnRepeatMenu,
      @NonNull MaterialButton btnUseRepeat, @NonNull TextView tvRepeatItemCount,
      @NonNull TextView tvRepeatListName) {
    this.rootView = rootView;
    this.btnPreviewRepeat = btnPreviewRepeat;
    this.btnRepeatMenu = btnRepeatMenu;
    this.btnUseRepeat = btnUseRepeat;
    this.tvRepeatItemCount = tvRepeatItemCount;
    this.tvRepeatListName = tvRepeatListName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRepeatListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the card is inflated without container layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRepeatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done by the explicit addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_repeat_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRepeatListBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup skip straight to the shared error path below, with
    // id still set to the view that was not found.
    missingId: {
      id = R.id.btnPreviewRepeat;
      MaterialButton btnPreviewRepeat = ViewBindings.findChildViewById(rootView, id);
      if (btnPreviewRepeat == null) {
        break missingId;
      }

      id = R.id.btnRepeatMenu;
      ImageButton btnRepeatMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnRepeatMenu == null) {
        break missingId;
      }

      id = R.id.btnUseRepeat;
      MaterialButton btnUseRepeat = ViewBindings.findChildViewById(rootView, id);
      if (btnUseRepeat == null) {
        break missingId;
      }

      id = R.id.tvRepeatItemCount;
      TextView tvRepeatItemCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeatItemCount == null) {
        break missingId;
      }

      id = R.id.tvRepeatListName;
      TextView tvRepeatListName = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeatListName == null) {
        break missingId;
      }

      // The cast needs the layout root to be a MaterialCardView; all five children are non-null by
      // this point.
      return new ItemRepeatListBinding((MaterialCardView) rootView, btnPreviewRepeat, btnRepeatMenu,
          btnUseRepeat, tvRepeatItemCount, tvRepeatListName);
    }
    // For example, if btnPreviewRepeat and btnRepeatMenu are found but btnUseRepeat is not, id is
    // R.id.btnUseRepeat and the message ends in id/btnUseRepeat.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
