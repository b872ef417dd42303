/*
 * Binds the lists screen's inflated tree and exposes typed references to its buttons, text views,
 * two RecyclerViews, section layouts and toolbar. It also exposes the included drawer, which is
 * bound one level deeper through IncludeLeftDrawerBinding.bind. inflate always inflates without
 * attaching, optionally adds the root to a parent, then delegates to bind. bind checks each child
 * in a fixed order and either builds the instance or throws naming the first id it could not find.
 * Because all references are final and set once, a binding describes exactly one inflated tree.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.draletro.R;

public final class ActivityListsBinding implements ViewBinding {
  /**
   * The screen's top-level view, returned by getRoot; kept private so callers cannot swap it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnCreateRepeat;

  @NonNull
  public final ImageButton btnDrawer;

  @NonNull
  public final MaterialButton btnNewList;

  @NonNull
  public final MaterialButton btnNewTeamList;

  @NonNull
  public final LinearLayout emptyListsState;

  /**
   * Holds the binding object built from the included view rather than the View itself. Callers
   * reach the drawer's children through it, not through this class's fields.
   */
  @NonNull
  public final IncludeLeftDrawerBinding navInclude;

  @NonNull
  public final RecyclerView rvLists;

  @NonNull
  public final RecyclerView rvTeamLists;

  @NonNull
  public final LinearLayout teamListsSection;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvAvatar;

  @NonNull
  public final TextView tvGreeting;

  @NonNull
  public final TextView tvGreetingName;

  @NonNull
  public final TextView tvListsSub;

  @NonNull
  public final TextView tvSyncStatus;

  @NonNull
  public final TextView tvTeamListsSub;

  /**
   * Private, so the only way to obtain an instance is bind, after every argument has passed its
   * null check.
   */
  private ActivityListsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnCreateRepeat, @NonNull ImageButton btnDrawer,
      @NonNull MaterialButton btnNewList, @NonNull MaterialButton btnNewTeamList,
      @NonNull LinearLayout emptyListsState, @NonNull IncludeLeftDrawerBinding navInclude,
      @NonNull RecyclerView rvLists, @NonNull RecyclerView rvTeamLists,
      @NonNull LinearLayout teamListsSection, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvAvatar, @NonNull TextView tvGreeting, @NonNull TextView tvGreetingName,
      @NonNull TextView tvListsSub, @NonNull TextView tvSyncStatus,
      @NonNull TextView tvTeamListsSub) {
    this.rootView = rootView;
    this.btnCreateRepeat = btnCreateRepeat;
    this.btnDrawer = btnDrawer;
    this.btnNewList = btnNewList;
    this.btnNewTeamList = btnNewTeamList;
    this.emptyListsState = emptyListsState;
    this.navInclude = navInclude;
    this.rvLists = rvLists;
    this.rvTeamLists = rvTeamLists;
    this.teamListsSection = teamListsSection;
    this.toolbar = toolbar;
    this.tvAvatar = tvAvatar;
    this.tvGreeting = tvGreeting;
    this.tvGreetingName = tvGreetingName;
    this.tvListsSub = tvListsSub;
    this.tvSyncStatus = tvSyncStatus;
    this.tvTeamListsSub = tvTeamListsSub;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for callers that attach the root themselves. No parent means the root's layout_*
    // attributes are not applied during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false guarantees root is the layout's own top view. With true,
    // inflate would return parent, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.activity_lists, parent, false);
    // Requires a non-null parent whenever attachToParent is true. A null parent here throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so breaking out of this block leaves id pointing at the view
    // that was absent. The code after the block uses id to build the error message.
    missingId: {
      id = R.id.btnCreateRepeat;
      MaterialButton btnCreateRepeat = ViewBindings.findChildViewById(rootView, id);
      // Order matters for reporting only: if both tvGreeting and tvSyncStatus are missing, the
      // break at tvGreeting fires first and tvSyncStatus is never checked.
      if (btnCreateRepeat == null) {
        break missingId;
      }

      id = R.id.btnDrawer;
      ImageButton btnDrawer = ViewBindings.findChildViewById(rootView, id);
      if (btnDrawer == null) {
        break missingId;
      }

      id = R.id.btnNewList;
      MaterialButton btnNewList = ViewBindings.findChildViewById(rootView, id);
      if (btnNewList == null) {
        break missingId;
      }

      id = R.id.btnNewTeamList;
      MaterialButton btnNewTeamList = ViewBindings.findChildViewById(rootView, id);
      if (btnNewTeamList == null) {
        break missingId;
      }

      id = R.id.emptyListsState;
      LinearLayout emptyListsState = ViewBindings.findChildViewById(rootView, id);
      if (emptyListsState == null) {
        break missingId;
      }

      id = R.id.navInclude;
      // Looked up as a plain View because only its presence is checked here. Typed access to the
      // drawer comes from the nested binding.
      View navInclude = ViewBindings.findChildViewById(rootView, id);
      if (navInclude == null) {
        break missingId;
      }
      // The nested bind runs as soon as the include is found, before rvLists and the remaining
      // views are checked. Any exception it throws leaves this method without those later lookups.
      IncludeLeftDrawerBinding binding_navInclude = IncludeLeftDrawerBinding.bind(navInclude);

      id = R.id.rvLists;
      RecyclerView rvLists = ViewBindings.findChildViewById(rootView, id);
      if (rvLists == null) {
        break missingId;
      }

      id = R.id.rvTeamLists;
      RecyclerView rvTeamLists = ViewBindings.findChildViewById(rootView, id);
      if (rvTeamLists == null) {
        break missingId;
      }

      id = R.id.teamListsSection;
      LinearLayout teamListsSection = ViewBindings.findChildViewById(rootView, id);
      if (teamListsSection == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAvatar;
      TextView tvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatar == null) {
        break missingId;
      }

      id = R.id.tvGreeting;
      TextView tvGreeting = ViewBindings.findChildViewById(rootView, id);
      if (tvGreeting == null) {
        break missingId;
      }

      id = R.id.tvGreetingName;
      TextView tvGreetingName = ViewBindings.findChildViewById(rootView, id);
      if (tvGreetingName == null) {
        break missingId;
      }

      id = R.id.tvListsSub;
      TextView tvListsSub = ViewBindings.findChildViewById(rootView, id);
      if (tvListsSub == null) {
        break missingId;
      }

      id = R.id.tvSyncStatus;
      TextView tvSyncStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncStatus == null) {
        break missingId;
      }

      id = R.id.tvTeamListsSub;
      TextView tvTeamListsSub = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamListsSub == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a non-CoordinatorLayout root raises
      // ClassCastException here, not the missing-view error.
      return new ActivityListsBinding((CoordinatorLayout) rootView, btnCreateRepeat, btnDrawer,
          btnNewList, btnNewTeamList, emptyListsState, binding_navInclude, rvLists, rvTeamLists,
          teamListsSection, toolbar, tvAvatar, tvGreeting, tvGreetingName, tvListsSub, tvSyncStatus,
          tvTeamListsSub);
    }
    // Reached only through a break. getResourceName converts the stored id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
