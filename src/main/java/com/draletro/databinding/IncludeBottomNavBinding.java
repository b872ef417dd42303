/*
 * Binds the include_bottom_nav layout: a FrameLayout root holding nine views, namely seven
 * LinearLayouts (one of them navBottomSheet), a floating action button and a plain View. inflate
 * builds the tree and calls bind. bind looks up the nine ids in alphabetical order of field name
 * and stops at the first one missing. None of the fields is reassigned after construction.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.draletro.R;

public final class IncludeBottomNavBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout navAccount;

  @NonNull
  public final LinearLayout navBottomSheet;

  @NonNull
  public final FloatingActionButton navFab;

  @NonNull
  public final LinearLayout navHome;

  @NonNull
  public final LinearLayout navList;

  @NonNull
  public final LinearLayout navMeals;

  @NonNull
  public final LinearLayout navScan;

  @NonNull
  public final View navScrim;

  @NonNull
  public final LinearLayout navVoice;

  private IncludeBottomNavBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout navAccount,
      @NonNull LinearLayout navBottomSheet, @NonNull FloatingActionButton navFab,
      @NonNull LinearLayout navHome, @NonNull LinearLayout navList, @NonNull LinearLayout navMeals,
      @NonNull LinearLayout navScan, @NonNull View navScrim, @NonNull LinearLayout navVoice) {
    this.rootView = rootView;
    this.navAccount = navAccount;
    this.navBottomSheet = navBottomSheet;
    this.navFab = navFab;
    this.navHome = navHome;
    this.navList = navList;
    this.navMeals = navMeals;
    this.navScan = navScan;
    this.navScrim = navScrim;
    this.navVoice = navVoice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBottomNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBottomNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, so parent only provides layout params. addView below attaches
    // it when asked, and throws if parent is null.
    View root = inflater.inflate(R.layout.include_bottom_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any existing tree, as long as the view passed is the FrameLayout root and all nine
   * ids exist beneath it.
   */
  @NonNull
  public static IncludeBottomNavBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.navAccount;
      LinearLayout navAccount = ViewBindings.findChildViewById(rootView, id);
      if (navAccount == null) {
        break missingId;
      }

      id = R.id.navBottomSheet;
      LinearLayout navBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (navBottomSheet == null) {
        break missingId;
      }

      id = R.id.navFab;
      FloatingActionButton navFab = ViewBindings.findChildViewById(rootView, id);
      if (navFab == null) {
        break missingId;
      }

      id = R.id.navHome;
      LinearLayout navHome = ViewBindings.findChildViewById(rootView, id);
      if (navHome == null) {
        break missingId;
      }

      id = R.id.navList;
      LinearLayout navList = ViewBindings.findChildViewById(rootView, id);
      if (navList == null) {
        break missingId;
      }

      id = R.id.navMeals;
      LinearLayout navMeals = ViewBindings.findChildViewById(rootView, id);
      if (navMeals == null) {
        break missingId;
      }

      id = R.id.navScan;
      LinearLayout navScan = ViewBindings.findChildViewById(rootView, id);
      if (navScan == null) {
        break missingId;
      }

      id = R.id.navScrim;
      View navScrim = ViewBindings.findChildViewById(rootView, id);
      if (navScrim == null) {
        break missingId;
      }

      id = R.id.navVoice;
      LinearLayout navVoice = ViewBindings.findChildViewById(rootView, id);
      if (navVoice == null) {
        break missingId;
      }

      // All nine lookups have succeeded by this point. If only navVoice were absent, the eight
      // earlier lookups would pass and the error would name navVoice.
      return new IncludeBottomNavBinding((FrameLayout) rootView, navAccount, navBottomSheet, navFab,
          navHome, navList, navMeals, navScan, navScrim, navVoice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
