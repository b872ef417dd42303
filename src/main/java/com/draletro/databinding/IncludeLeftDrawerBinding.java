/*
 * Binds the include_left_drawer layout: a FrameLayout root with fourteen views, namely three
 * TextViews (avatar, name, help badge), nine LinearLayouts, a floating action button and a plain
 * View. inflate builds the tree and calls bind. bind looks up all fourteen ids in alphabetical
 * order of field name and returns a binding only when every one is found. navBottomSheet, navFab,
 * navHome, navList and navScrim have the same names and types as in IncludeBottomNavBinding,
 * though instances of the two classes hold separate views.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.draletro.R;

public final class IncludeLeftDrawerBinding implements ViewBinding {
  /**
   * getRoot returns this field as a FrameLayout. bind casts the passed view to that type only
   * after all fourteen lookups succeed.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView drawerAvatar;

  @NonNull
  public final TextView drawerName;

  @NonNull
  public final LinearLayout drawerUserSection;

  @NonNull
  public final LinearLayout navBottomSheet;

  @NonNull
  public final FloatingActionButton navFab;

  @NonNull
  public final LinearLayout navHelp;

  /**
   * Looked up separately from navHelp. bind requires both, so removing the badge from the layout
   * makes bind throw.
   */
  @NonNull
  public final TextView navHelpBadge;

  @NonNull
  public final LinearLayout navHome;

  @NonNull
  public final LinearLayout navList;

  @NonNull
  public final LinearLayout navLoyaltyCards;

  @NonNull
  public final LinearLayout navMealPlan;

  /**
   * Typed as a plain View, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View navScrim;

  @NonNull
  public final LinearLayout navSpendHistory;

  @NonNull
  public final LinearLayout navStoreLocator;

  /**
   * The constructor is private, so instances come only from bind, which makes sure every argument
   * is non-null.
   */
  private IncludeLeftDrawerBinding(@NonNull FrameLayout rootView, @NonNull TextView drawerAvatar,
      @NonNull TextView drawerName, @NonNull LinearLayout drawerUserSection,
      @NonNull LinearLayout navBottomSheet, @NonNull FloatingActionButton navFab,
      @NonNull LinearLayout navHelp, @NonNull TextView navHelpBadge, @NonNull LinearLayout navHome,
      @NonNull LinearLayout navList, @NonNull LinearLayout navLoyaltyCards,
      @NonNull LinearLayout navMealPlan, @NonNull View navScrim,
      @NonNull LinearLayout navSpendHistory, @NonNull LinearLayout navStoreLocator) {
    this.rootView = rootView;
    this.drawerAvatar = drawerAvatar;
    this.drawerName = drawerName;
    this.drawerUserSection = drawerUserSection;
    this.navBottomSheet = navBottomSheet;
    this.navFab = navFab;
    this.navHelp = navHelp;
    this.navHelpBadge = navHelpBadge;
    this.navHome = navHome;
    this.navList = navList;
    this.navLoyaltyCards = navLoyaltyCards;
    this.navMealPlan = navMealPlan;
    this.navScrim = navScrim;
    this.navSpendHistory = navSpendHistory;
    this.navStoreLocator = navStoreLocator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root gets no layout params from a parent and is
   * returned detached.
   */
  @NonNull
  public static IncludeLeftDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeLeftDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is detached, with parent supplying layout params. The addView below attaches the
    // root only when asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.include_left_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The view passed must be the include_left_drawer root itself: ids are searched beneath it, and
   * it is cast to FrameLayout once all fourteen are found.
   */
  @NonNull
  public static IncludeLeftDrawerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.drawerAvatar;
      TextView drawerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (drawerAvatar == null) {
        break missingId;
      }

      id = R.id.drawerName;
      TextView drawerName = ViewBindings.findChildViewById(rootView, id);
      if (drawerName == null) {
        break missingId;
      }

      id = R.id.drawerUserSection;
      LinearLayout drawerUserSection = ViewBindings.findChildViewById(rootView, id);
      if (drawerUserSection == null) {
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

      id = R.id.navHelp;
      LinearLayout navHelp = ViewBindings.findChildViewById(rootView, id);
      if (navHelp == null) {
        break missingId;
      }

      id = R.id.navHelpBadge;
      TextView navHelpBadge = ViewBindings.findChildViewById(rootView, id);
      if (navHelpBadge == null) {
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

      id = R.id.navLoyaltyCards;
      LinearLayout navLoyaltyCards = ViewBindings.findChildViewById(rootView, id);
      if (navLoyaltyCards == null) {
        break missingId;
      }

      id = R.id.navMealPlan;
      LinearLayout navMealPlan = ViewBindings.findChildViewById(rootView, id);
      if (navMealPlan == null) {
        break missingId;
      }

      id = R.id.navScrim;
      View navScrim = ViewBindings.findChildViewById(rootView, id);
      if (navScrim == null) {
        break missingId;
      }

      id = R.id.navSpendHistory;
      LinearLayout navSpendHistory = ViewBindings.findChildViewById(rootView, id);
      if (navSpendHistory == null) {
        break missingId;
      }

      id = R.id.navStoreLocator;
      LinearLayout navStoreLocator = ViewBindings.findChildViewById(rootView, id);
      if (navStoreLocator == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups. For example, a layout lacking navHelpBadge but
      // otherwise complete would stop at the seventh lookup and report navHelpBadge's name.
      return new IncludeLeftDrawerBinding((FrameLayout) rootView, drawerAvatar, drawerName,
          drawerUserSection, navBottomSheet, navFab, navHelp, navHelpBadge, navHome, navList,
          navLoyaltyCards, navMealPlan, navScrim, navSpendHistory, navStoreLocator);
    }
    // getResourceName returns the package:type/entry form of the id. An id unknown to the
    // resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
