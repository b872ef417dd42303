/*
 * Holds typed references to the nine required child views of the activity_base_recipe layout,
 * whose root is a LinearLayout. The inflate overloads inflate that layout and hand the root to
 * bind. bind resolves btnBack through tvTitle in the order written and calls the private
 * constructor only after every lookup succeeds. The first id not found ends bind with a
 * NullPointerException carrying that id's resource name.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.R;

/**
 * The fields are public final and never reassigned, so a binding stays tied to the views found
 * when bind ran.
 */
public final class ActivityBaseRecipeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final HorizontalScrollView chipsScroll;

  @NonNull
  public final ImageView ivHero;

  @NonNull
  public final LinearLayout llChips;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout segBar;

  @NonNull
  public final TextView tabRecipe;

  @NonNull
  public final TextView tabTwice;

  @NonNull
  public final TextView tvTitle;

  private ActivityBaseRecipeBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull HorizontalScrollView chipsScroll, @NonNull ImageView ivHero,
      @NonNull LinearLayout llChips, @NonNull LinearLayout llContent, @NonNull LinearLayout segBar,
      @NonNull TextView tabRecipe, @NonNull TextView tabTwice, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.chipsScroll = chipsScroll;
    this.ivHero = ivHero;
    this.llChips = llChips;
    this.llContent = llContent;
    this.segBar = segBar;
    this.tabRecipe = tabRecipe;
    this.tabTwice = tabTwice;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseRecipeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given layout parameters
    // by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseRecipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned view is the layout root itself rather than the parent,
    // which bind requires.
    View root = inflater.inflate(R.layout.activity_base_recipe, parent, false);
    // When this is true, parent must be non-null. The root is then added as parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseRecipeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id for the error.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.chipsScroll;
      HorizontalScrollView chipsScroll = ViewBindings.findChildViewById(rootView, id);
      if (chipsScroll == null) {
        break missingId;
      }

      id = R.id.ivHero;
      ImageView ivHero = ViewBindings.findChildViewById(rootView, id);
      if (ivHero == null) {
        break missingId;
      }

      id = R.id.llChips;
      LinearLayout llChips = ViewBindings.findChildViewById(rootView, id);
      if (llChips == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.segBar;
      LinearLayout segBar = ViewBindings.findChildViewById(rootView, id);
      if (segBar == null) {
        break missingId;
      }

      id = R.id.tabRecipe;
      TextView tabRecipe = ViewBindings.findChildViewById(rootView, id);
      if (tabRecipe == null) {
        break missingId;
      }

      id = R.id.tabTwice;
      TextView tabTwice = ViewBindings.findChildViewById(rootView, id);
      if (tabTwice == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast expects rootView to be a LinearLayout. A different root type throws
      // ClassCastException after all nine views were found.
      return new ActivityBaseRecipeBinding((LinearLayout) rootView, btnBack, chipsScroll, ivHero,
          llChips, llContent, segBar, tabRecipe, tabTwice, tvTitle);
    }
    // Example: with btnBack and chipsScroll present but ivHero absent, the block is left at the
    // third check and the message names ivHero's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
