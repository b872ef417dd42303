/*
 * Holds one plan-slot row built from the item_plan_slot layout and keeps direct references to its
 * eight named child views, so callers need no repeated id lookups. Either inflate overload builds
 * the view tree and hands the root to bind. bind resolves each child by id in a fixed order and
 * then creates the holder through the private constructor. getRoot returns the LinearLayout root
 * that a container adds to the screen. Every field is final and set once, so a binding stays tied
 * to the view tree it was built from.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.R;

public final class ItemPlanSlotBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the view it receives to LinearLayout, so a layout with a
   * different root type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSwapSlot;

  @NonNull
  public final ImageView ivSlotImage;

  @NonNull
  public final ProgressBar slotImageProgress;

  @NonNull
  public final ProgressBar slotSwapProgress;

  @NonNull
  public final TextView tvSlotLabel;

  @NonNull
  public final TextView tvSlotMealName;

  @NonNull
  public final TextView tvSlotMeta;

  @NonNull
  public final TextView tvSlotRegenerating;

  private ItemPlanSlotBinding(@NonNull LinearLayout rootView, @NonNull TextView btnSwapSlot,
      @NonNull ImageView ivSlotImage, @NonNull ProgressBar slotImageProgress,
      @NonNull ProgressBar slotSwapProgress, @NonNull TextView tvSlotLabel,
      @NonNull TextView tvSlotMealName, @NonNull TextView tvSlotMeta,
      @NonNull TextView tvSlotRegenerating) {
    this.rootView = rootView;
    this.btnSwapSlot = btnSwapSlot;
    this.ivSlotImage = ivSlotImage;
    this.slotImageProgress = slotImageProgress;
    this.slotSwapProgress = slotSwapProgress;
    this.tvSlotLabel = tvSlotLabel;
    this.tvSlotMealName = tvSlotMealName;
    this.tvSlotMeta = tvSlotMeta;
    this.tvSlotRegenerating = tvSlotRegenerating;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlanSlotBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanSlotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply to the root; attaching is always left
    // to the next step, and a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_plan_slot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanSlotBinding bind(@NonNull View rootView) {
    // id always holds the id being searched for, so after a break it names the first child that
    // was not found.
    int id;
    missingId: {
      id = R.id.btnSwapSlot;
      TextView btnSwapSlot = ViewBindings.findChildViewById(rootView, id);
      // Any missing child leaves the labeled block at once; the children after it are not
      // searched.
      if (btnSwapSlot == null) {
        break missingId;
      }

      id = R.id.ivSlotImage;
      ImageView ivSlotImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSlotImage == null) {
        break missingId;
      }

      id = R.id.slotImageProgress;
      ProgressBar slotImageProgress = ViewBindings.findChildViewById(rootView, id);
      if (slotImageProgress == null) {
        break missingId;
      }

      id = R.id.slotSwapProgress;
      ProgressBar slotSwapProgress = ViewBindings.findChildViewById(rootView, id);
      if (slotSwapProgress == null) {
        break missingId;
      }

      id = R.id.tvSlotLabel;
      TextView tvSlotLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSlotLabel == null) {
        break missingId;
      }

      id = R.id.tvSlotMealName;
      TextView tvSlotMealName = ViewBindings.findChildViewById(rootView, id);
      if (tvSlotMealName == null) {
        break missingId;
      }

      id = R.id.tvSlotMeta;
      TextView tvSlotMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvSlotMeta == null) {
        break missingId;
      }

      id = R.id.tvSlotRegenerating;
      TextView tvSlotRegenerating = ViewBindings.findChildViewById(rootView, id);
      if (tvSlotRegenerating == null) {
        break missingId;
      }

      return new ItemPlanSlotBinding((LinearLayout) rootView, btnSwapSlot, ivSlotImage,
          slotImageProgress, slotSwapProgress, tvSlotLabel, tvSlotMealName, tvSlotMeta,
          tvSlotRegenerating);
    }
    // Turns the numeric id into its resource name for the message; for example, if btnSwapSlot is
    // found but ivSlotImage is not, the message ends in id/ivSlotImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
