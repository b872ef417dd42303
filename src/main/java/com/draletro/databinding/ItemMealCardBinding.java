/*
 * Binds R.layout.item_meal_card, a LinearLayout card with an image, a progress bar, a tag
 * container and five TextViews. The inflate overloads create the card and pass it to bind, which
 * must find all eight children before it builds the holder; a single absent child makes it throw
 * instead. Since bind accepts any view, it can also wrap a card that was inflated elsewhere.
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

public final class ItemMealCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMealCardImage;

  @NonNull
  public final LinearLayout llMealCardTags;

  @NonNull
  public final ProgressBar pbMealCardImage;

  @NonNull
  public final TextView tvMealCardCal;

  @NonNull
  public final TextView tvMealCardName;

  @NonNull
  public final TextView tvMealCardServes;

  @NonNull
  public final TextView tvMealCardTags;

  @NonNull
  public final TextView tvMealCardTime;

  /**
   * Private and reached only from bind after every lookup succeeded, so all eight fields are
   * non-null for the life of the binding.
   */
  private ItemMealCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMealCardImage,
      @NonNull LinearLayout llMealCardTags, @NonNull ProgressBar pbMealCardImage,
      @NonNull TextView tvMealCardCal, @NonNull TextView tvMealCardName,
      @NonNull TextView tvMealCardServes, @NonNull TextView tvMealCardTags,
      @NonNull TextView tvMealCardTime) {
    this.rootView = rootView;
    this.ivMealCardImage = ivMealCardImage;
    this.llMealCardTags = llMealCardTags;
    this.pbMealCardImage = pbMealCardImage;
    this.tvMealCardCal = tvMealCardCal;
    this.tvMealCardName = tvMealCardName;
    this.tvMealCardServes = tvMealCardServes;
    this.tvMealCardTags = tvMealCardTags;
    this.tvMealCardTime = tvMealCardTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMealCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout parameters from, so the
    // root's XML layout attributes are not turned into layout parameters here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMealCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets its type produce matching layout parameters without
    // attaching; the addView below does the attaching when asked, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.item_meal_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMealCardBinding bind(@NonNull View rootView) {
    int id;
    // The eight lookups run in this order and stop at the first absent view; id then names it,
    // e.g. "com.draletro:id/pbMealCardImage" if only the progress bar is missing.
    missingId: {
      id = R.id.ivMealCardImage;
      ImageView ivMealCardImage = ViewBindings.findChildViewById(rootView, id);
      if (ivMealCardImage == null) {
        break missingId;
      }

      id = R.id.llMealCardTags;
      LinearLayout llMealCardTags = ViewBindings.findChildViewById(rootView, id);
      if (llMealCardTags == null) {
        break missingId;
      }

      id = R.id.pbMealCardImage;
      ProgressBar pbMealCardImage = ViewBindings.findChildViewById(rootView, id);
      if (pbMealCardImage == null) {
        break missingId;
      }

      id = R.id.tvMealCardCal;
      TextView tvMealCardCal = ViewBindings.findChildViewById(rootView, id);
      if (tvMealCardCal == null) {
        break missingId;
      }

      id = R.id.tvMealCardName;
      TextView tvMealCardName = ViewBindings.findChildViewById(rootView, id);
      if (tvMealCardName == null) {
        break missingId;
      }

      id = R.id.tvMealCardServes;
      TextView tvMealCardServes = ViewBindings.findChildViewById(rootView, id);
      if (tvMealCardServes == null) {
        break missingId;
      }

      id = R.id.tvMealCardTags;
      TextView tvMealCardTags = ViewBindings.findChildViewById(rootView, id);
      if (tvMealCardTags == null) {
        break missingId;
      }

      id = R.id.tvMealCardTime;
      TextView tvMealCardTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMealCardTime == null) {
        break missingId;
      }

      // Casting requires the layout's root to be a LinearLayout; another root type throws
      // ClassCastException rather than the missing-view exception.
      return new ItemMealCardBinding((LinearLayout) rootView, ivMealCardImage, llMealCardTags,
          pbMealCardImage, tvMealCardCal, tvMealCardName, tvMealCardServes, tvMealCardTags,
          tvMealCardTime);
    }
    // Reached only by a break; getResourceName converts the id left in id into the name the
    // message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
