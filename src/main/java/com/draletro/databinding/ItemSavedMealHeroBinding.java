/*
 * Wraps the item_saved_meal_hero layout: a card root with seven children, heroCals through
 * heroTitle, exposed as public final fields. inflate defers to bind, which resolves the children
 * by ID one after another. It aborts with an exception naming the first absent one, and only then
 * builds the instance through the private constructor. Callers reach the card through getRoot.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.draletro.R;

public final class ItemSavedMealHeroBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView heroCals;

  @NonNull
  public final ImageView heroImage;

  @NonNull
  public final LinearLayout heroInfo;

  @NonNull
  public final FrameLayout heroRemove;

  @NonNull
  public final LinearLayout heroTags;

  @NonNull
  public final TextView heroTime;

  @NonNull
  public final TextView heroTitle;

  /**
   * Argument order matches bind's lookup order, which is alphabetical by field name. heroTime and
   * heroTitle are both TextViews and heroInfo and heroTags both LinearLayouts, so swapping either
   * pair would still compile but put views in the wrong fields.
   */
  private ItemSavedMealHeroBinding(@NonNull MaterialCardView rootView, @NonNull TextView heroCals,
      @NonNull ImageView heroImage, @NonNull LinearLayout heroInfo,
      @NonNull FrameLayout heroRemove, @NonNull LinearLayout heroTags, @NonNull TextView heroTime,
      @NonNull TextView heroTitle) {
    this.rootView = rootView;
    this.heroCals = heroCals;
    this.heroImage = heroImage;
    this.heroInfo = heroInfo;
    this.heroRemove = heroRemove;
    this.heroTags = heroTags;
    this.heroTime = heroTime;
    this.heroTitle = heroTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSavedMealHeroBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSavedMealHeroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the card itself instead of parent, which bind
    // needs for the cast. The manual addView below then attaches it, throwing if parent is null.
    View root = inflater.inflate(R.layout.item_saved_meal_hero, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSavedMealHeroBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because id is written before every lookup, breaking out leaves it set to the first missing
    // ID; with heroImage and heroTags both absent, heroImage is named.
    missingId: {
      id = R.id.heroCals;
      TextView heroCals = ViewBindings.findChildViewById(rootView, id);
      if (heroCals == null) {
        break missingId;
      }

      id = R.id.heroImage;
      ImageView heroImage = ViewBindings.findChildViewById(rootView, id);
      if (heroImage == null) {
        break missingId;
      }

      id = R.id.heroInfo;
      LinearLayout heroInfo = ViewBindings.findChildViewById(rootView, id);
      if (heroInfo == null) {
        break missingId;
      }

      id = R.id.heroRemove;
      FrameLayout heroRemove = ViewBindings.findChildViewById(rootView, id);
      if (heroRemove == null) {
        break missingId;
      }

      id = R.id.heroTags;
      LinearLayout heroTags = ViewBindings.findChildViewById(rootView, id);
      if (heroTags == null) {
        break missingId;
      }

      id = R.id.heroTime;
      TextView heroTime = ViewBindings.findChildViewById(rootView, id);
      if (heroTime == null) {
        break missingId;
      }

      id = R.id.heroTitle;
      TextView heroTitle = ViewBindings.findChildViewById(rootView, id);
      if (heroTitle == null) {
        break missingId;
      }

      return new ItemSavedMealHeroBinding((MaterialCardView) rootView, heroCals, heroImage,
          heroInfo, heroRemove, heroTags, heroTime, heroTitle);
    }
    // getResourceName gives the package:type/entry form, e.g. com.draletro:id/heroTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
