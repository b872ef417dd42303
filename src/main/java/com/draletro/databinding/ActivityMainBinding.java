/*
 * Gives typed, non-null references to the views of the activity_main layout, so each view is
 * resolved once instead of through repeated findViewById calls. Both inflate overloads lead into
 * bind. bind looks up each required id under the root in a fixed order and hands the views to the
 * private constructor only when every lookup succeeds. A lookup that returns null breaks to one
 * failure path, which turns the last id tried into its resource name and throws. The drawer
 * include is wrapped by IncludeLeftDrawerBinding.bind and is stored as a nested binding rather
 * than a view.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.draletro.R;

/**
 * Immutable once built: every field is final and set only by the private constructor, so instances
 * come only from bind or inflate and hold no state beyond the view references.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The layout root passed into bind, kept private and exposed through getRoot; it is cast to
   * CoordinatorLayout, so the layout's top element must be of that type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout addMenuContainer;

  @NonNull
  public final FrameLayout addMenuScrim;

  @NonNull
  public final LinearLayout aiLoadingBar;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton btnCategorise;

  @NonNull
  public final MaterialButton btnEmptyCreateList;

  /**
   * Declared as a LinearLayout, not a button, so click handling and state must be set through
   * LinearLayout and View methods.
   */
  @NonNull
  public final LinearLayout btnListOptions;

  @NonNull
  public final MaterialButton btnOpenSelfCategory;

  @NonNull
  public final ImageButton btnReminder;

  @NonNull
  public final MaterialButton btnRepeatList;

  @NonNull
  public final MaterialButton btnSwitchList;

  /**
   * Typed as ImageView, so callers get only ImageView methods here even though other controls in
   * this class are MaterialButtons.
   */
  @NonNull
  public final ImageView btnTeamPlay;

  @NonNull
  public final LinearLayout cardAllDone;

  @NonNull
  public final Chip chipAll;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final HorizontalScrollView chipScrollView;

  @NonNull
  public final HorizontalScrollView collabScrollMain;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final ExtendedFloatingActionButton fab;

  @NonNull
  public final LinearLayout headerCompleted;

  @NonNull
  public final LinearLayout listContent;

  @NonNull
  public final LinearLayout listHeader;

  @NonNull
  public final LinearLayout listOptionsContainer;

  @NonNull
  public final FrameLayout listOptionsScrim;

  @NonNull
  public final LinearLayout llMainCollabBubbles;

  @NonNull
  public final LinearLayout menuBulkItems;

  @NonNull
  public final LinearLayout menuCheckAll;

  @NonNull
  public final LinearLayout menuClearList;

  @NonNull
  public final LinearLayout menuReceiptScanner;

  @NonNull
  public final LinearLayout menuScanList;

  @NonNull
  public final LinearLayout menuShareList;

  @NonNull
  public final LinearLayout menuSingleItem;

  @NonNull
  public final LinearLayout menuTeamsListOptions;

  @NonNull
  public final LinearLayout menuUncheckAll;

  @NonNull
  public final LinearLayout menuVoiceInput;

  /**
   * A nested binding rather than a view: its root is the view found under R.id.navInclude, and its
   * own children were resolved when bind built it.
   */
  @NonNull
  public final IncludeLeftDrawerBinding navInclude;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvCompleted;

  @NonNull
  public final RecyclerView rvOutstanding;

  @NonNull
  public final LinearLayout sectionCompleted;

  @NonNull
  public final LinearLayout sectionOutstanding;

  @NonNull
  public final LinearLayout teamworkLabel;

  @NonNull
  public final FrameLayout teamworkLive;

  @NonNull
  public final LinearLayout tileMealIdeas;

  @NonNull
  public final LinearLayout tileShareList;

  @NonNull
  public final LinearLayout tileShopNow;

  @NonNull
  public final FrameLayout tileTeamwork;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvAiStatus;

  @NonNull
  public final TextView tvCompletedChevron;

  @NonNull
  public final TextView tvCompletedCount;

  @NonNull
  public final TextView tvDeadlineBadge;

  @NonNull
  public final TextView tvListDate;

  @NonNull
  public final TextView tvListName;

  @NonNull
  public final TextView tvLiveStatus;

  @NonNull
  public final TextView tvOutstandingCount;

  @NonNull
  public final TextView tvProgressCount;

  @NonNull
  public final TextView tvTeamState;

  /**
   * The parameter order must match the argument list at the end of bind. Many parameters share a
   * type, such as the LinearLayouts and TextViews, so a swapped pair would still compile but would
   * wire fields to the wrong views. No checks are made here; non-null values are guaranteed by
   * bind.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout addMenuContainer, @NonNull FrameLayout addMenuScrim,
      @NonNull LinearLayout aiLoadingBar, @NonNull AppBarLayout appBarLayout,
      @NonNull MaterialButton btnCategorise, @NonNull MaterialButton btnEmptyCreateList,
      @NonNull LinearLayout btnListOptions, @NonNull MaterialButton btnOpenSelfCategory,
      @NonNull ImageButton btnReminder, @NonNull MaterialButton btnRepeatList,
      @NonNull MaterialButton btnSwitchList, @NonNull ImageView btnTeamPlay,
      @NonNull LinearLayout cardAllDone, @NonNull Chip chipAll, @NonNull ChipGroup chipGroup,
      @NonNull HorizontalScrollView chipScrollView, @NonNull HorizontalScrollView collabScrollMain,
      @NonNull LinearLayout emptyState, @NonNull ExtendedFloatingActionButton fab,
      @NonNull LinearLayout headerCompleted, @NonNull LinearLayout listContent,
      @NonNull LinearLayout listHeader, @NonNull LinearLayout listOptionsContainer,
      @NonNull FrameLayout listOptionsScrim, @NonNull LinearLayout llMainCollabBubbles,
      @NonNull LinearLayout menuBulkItems, @NonNull LinearLayout menuCheckAll,
      @NonNull LinearLayout menuClearList, @NonNull LinearLayout menuReceiptScanner,
      @NonNull LinearLayout menuScanList, @NonNull LinearLayout menuShareList,
      @NonNull LinearLayout menuSingleItem, @NonNull LinearLayout menuTeamsListOptions,
      @NonNull LinearLayout menuUncheckAll, @NonNull LinearLayout menuVoiceInput,
      @NonNull IncludeLeftDrawerBinding navInclude, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvCompleted, @NonNull RecyclerView rvOutstanding,
      @NonNull LinearLayout sectionCompleted, @NonNull LinearLayout sectionOutstanding,
      @NonNull LinearLayout teamworkLabel, @NonNull FrameLayout teamworkLive,
      @NonNull LinearLayout tileMealIdeas, @NonNull LinearLayout tileShareList,
      @NonNull LinearLayout tileShopNow, @NonNull FrameLayout tileTeamwork,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvAiStatus,
      @NonNull TextView tvCompletedChevron, @NonNull TextView tvCompletedCount,
      @NonNull TextView tvDeadlineBadge, @NonNull TextView tvListDate,
      @NonNull TextView tvListName, @NonNull TextView tvLiveStatus,
      @NonNull TextView tvOutstandingCount, @NonNull TextView tvProgressCount,
      @NonNull TextView tvTeamState) {
    // The root is stored apart from the named views because it comes from the caller and is not
    // looked up by id.
    this.rootView = rootView;
    this.addMenuContainer = addMenuContainer;
    this.addMenuScrim = addMenuScrim;
    this.aiLoadingBar = aiLoadingBar;
    this.appBarLayout = appBarLayout;
    this.btnCategorise = btnCategorise;
    this.btnEmptyCreateList = btnEmptyCreateList;
    this.btnListOptions = btnListOptions;
    this.btnOpenSelfCategory = btnOpenSelfCategory;
    this.btnReminder = btnReminder;
    this.btnRepeatList = btnRepeatList;
    this.btnSwitchList = btnSwitchList;
    this.btnTeamPlay = btnTeamPlay;
    this.cardAllDone = cardAllDone;
    this.chipAll = chipAll;
    this.chipGroup = chipGroup;
    this.chipScrollView = chipScrollView;
    this.collabScrollMain = collabScrollMain;
    this.emptyState = emptyState;
    this.fab = fab;
    this.headerCompleted = headerCompleted;
    this.listContent = listContent;
    this.listHeader = listHeader;
    this.listOptionsContainer = listOptionsContainer;
    this.listOptionsScrim = listOptionsScrim;
    this.llMainCollabBubbles = llMainCollabBubbles;
    this.menuBulkItems = menuBulkItems;
    this.menuCheckAll = menuCheckAll;
    this.menuClearList = menuClearList;
    this.menuReceiptScanner = menuReceiptScanner;
    this.menuScanList = menuScanList;
    this.menuShareList = menuShareList;
    this.menuSingleItem = menuSingleItem;
    this.menuTeamsListOptions = menuTeamsListOptions;
    this.menuUncheckAll = menuUncheckAll;
    this.menuVoiceInput = menuVoiceInput;
    this.navInclude = navInclude;
    this.progressBar = progressBar;
    this.rvCompleted = rvCompleted;
    this.rvOutstanding = rvOutstanding;
    this.sectionCompleted = sectionCompleted;
    this.sectionOutstanding = sectionOutstanding;
    this.teamworkLabel = teamworkLabel;
    this.teamworkLive = teamworkLive;
    this.tileMealIdeas = tileMealIdeas;
    this.tileShareList = tileShareList;
    this.tileShopNow = tileShopNow;
    this.tileTeamwork = tileTeamwork;
    this.toolbar = toolbar;
    this.tvAiStatus = tvAiStatus;
    this.tvCompletedChevron = tvCompletedChevron;
    this.tvCompletedCount = tvCompletedCount;
    this.tvDeadlineBadge = tvDeadlineBadge;
    this.tvListDate = tvListDate;
    this.tvListName = tvListName;
    this.tvLiveStatus = tvLiveStatus;
    this.tvOutstandingCount = tvOutstandingCount;
    this.tvProgressCount = tvProgressCount;
    this.tvTeamState = tvTeamState;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower CoordinatorLayout return type, so callers get
   * the root without casting.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false. LayoutInflater therefore creates the
   * hierarchy without a parent and does not generate layout params for the root from the layout's
   * own attributes.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to LayoutInflater only so that layout params for the root are generated from it,
   * then does any attaching itself. Precondition: when attachToParent is true, parent must be
   * non-null, or addView fails with a NullPointerException.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The literal false keeps the returned view as the layout root. With true, LayoutInflater
    // would return parent instead, and bind would then search the parent and cast it to
    // CoordinatorLayout.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // The root is added to parent before bind runs. If bind then throws for a missing id, the root
    // is already attached to parent when the exception leaves this method.
    if (attachToParent) {
      parent.addView(root);
    }
    // Returns bind's result directly, so a missing view surfaces from inflate as the same
    // NullPointerException that bind throws.
    return bind(root);
  }

  /**
   * Each lookup uses ViewBindings.findChildViewById, which searches under rootView. Its generic
   * result is converted to the declared local type, so a view whose id matches but whose class
   * does not fails with a ClassCastException at that assignment, not through the missing-id path.
   * Lookups run in a fixed order and stop at the first null.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the id whose
    // lookup just returned null; the failure path below reads it.
    int id;
    // A labelled block rather than a loop: any break skips every remaining lookup and lands after
    // the block. The success path returns from inside, so code after the block runs only on
    // failure. The label shares its name with a later String local, which Java allows because
    // labels and variables are separate namespaces.
    missingId: {
      // The first id checked. Because checking stops at the first null, only one missing id is
      // ever reported. For example, if both menuScanList and toolbar were absent, the message
      // would name menuScanList, since it is checked earlier.
      id = R.id.addMenuContainer;
      LinearLayout addMenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (addMenuContainer == null) {
        break missingId;
      }

      id = R.id.addMenuScrim;
      FrameLayout addMenuScrim = ViewBindings.findChildViewById(rootView, id);
      if (addMenuScrim == null) {
        break missingId;
      }

      id = R.id.aiLoadingBar;
      LinearLayout aiLoadingBar = ViewBindings.findChildViewById(rootView, id);
      if (aiLoadingBar == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnCategorise;
      MaterialButton btnCategorise = ViewBindings.findChildViewById(rootView, id);
      if (btnCategorise == null) {
        break missingId;
      }

      id = R.id.btnEmptyCreateList;
      MaterialButton btnEmptyCreateList = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyCreateList == null) {
        break missingId;
      }

      id = R.id.btnListOptions;
      LinearLayout btnListOptions = ViewBindings.findChildViewById(rootView, id);
      if (btnListOptions == null) {
        break missingId;
      }

      id = R.id.btnOpenSelfCategory;
      MaterialButton btnOpenSelfCategory = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenSelfCategory == null) {
        break missingId;
      }

      id = R.id.btnReminder;
      ImageButton btnReminder = ViewBindings.findChildViewById(rootView, id);
      if (btnReminder == null) {
        break missingId;
      }

      id = R.id.btnRepeatList;
      MaterialButton btnRepeatList = ViewBindings.findChildViewById(rootView, id);
      if (btnRepeatList == null) {
        break missingId;
      }

      id = R.id.btnSwitchList;
      MaterialButton btnSwitchList = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchList == null) {
        break missingId;
      }

      id = R.id.btnTeamPlay;
      ImageView btnTeamPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnTeamPlay == null) {
        break missingId;
      }

      id = R.id.cardAllDone;
      LinearLayout cardAllDone = ViewBindings.findChildViewById(rootView, id);
      if (cardAllDone == null) {
        break missingId;
      }

      id = R.id.chipAll;
      Chip chipAll = ViewBindings.findChildViewById(rootView, id);
      if (chipAll == null) {
        break missingId;
      }

      id = R.id.chipGroup;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.chipScrollView;
      HorizontalScrollView chipScrollView = ViewBindings.findChildViewById(rootView, id);
      if (chipScrollView == null) {
        break missingId;
      }

      id = R.id.collabScrollMain;
      HorizontalScrollView collabScrollMain = ViewBindings.findChildViewById(rootView, id);
      if (collabScrollMain == null) {
        break missingId;
      }

      id = R.id.emptyState;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.fab;
      ExtendedFloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.headerCompleted;
      LinearLayout headerCompleted = ViewBindings.findChildViewById(rootView, id);
      if (headerCompleted == null) {
        break missingId;
      }

      id = R.id.listContent;
      LinearLayout listContent = ViewBindings.findChildViewById(rootView, id);
      if (listContent == null) {
        break missingId;
      }

      id = R.id.listHeader;
      LinearLayout listHeader = ViewBindings.findChildViewById(rootView, id);
      if (listHeader == null) {
        break missingId;
      }

      id = R.id.listOptionsContainer;
      LinearLayout listOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (listOptionsContainer == null) {
        break missingId;
      }

      id = R.id.listOptionsScrim;
      FrameLayout listOptionsScrim = ViewBindings.findChildViewById(rootView, id);
      if (listOptionsScrim == null) {
        break missingId;
      }

      id = R.id.llMainCollabBubbles;
      LinearLayout llMainCollabBubbles = ViewBindings.findChildViewById(rootView, id);
      if (llMainCollabBubbles == null) {
        break missingId;
      }

      id = R.id.menuBulkItems;
      LinearLayout menuBulkItems = ViewBindings.findChildViewById(rootView, id);
      if (menuBulkItems == null) {
        break missingId;
      }

      id = R.id.menuCheckAll;
      LinearLayout menuCheckAll = ViewBindings.findChildViewById(rootView, id);
      if (menuCheckAll == null) {
        break missingId;
      }

      id = R.id.menuClearList;
      LinearLayout menuClearList = ViewBindings.findChildViewById(rootView, id);
      if (menuClearList == null) {
        break missingId;
      }

      id = R.id.menuReceiptScanner;
      LinearLayout menuReceiptScanner = ViewBindings.findChildViewById(rootView, id);
      if (menuReceiptScanner == null) {
        break missingId;
      }

      id = R.id.menuScanList;
      LinearLayout menuScanList = ViewBindings.findChildViewById(rootView, id);
      if (menuScanList == null) {
        break missingId;
      }

      id = R.id.menuShareList;
      LinearLayout menuShareList = ViewBindings.findChildViewById(rootView, id);
      if (menuShareList == null) {
        break missingId;
      }

      id = R.id.menuSingleItem;
      LinearLayout menuSingleItem = ViewBindings.findChildViewById(rootView, id);
      if (menuSingleItem == null) {
        break missingId;
      }

      id = R.id.menuTeamsListOptions;
      LinearLayout menuTeamsListOptions = ViewBindings.findChildViewById(rootView, id);
      if (menuTeamsListOptions == null) {
        break missingId;
      }

      id = R.id.menuUncheckAll;
      LinearLayout menuUncheckAll = ViewBindings.findChildViewById(rootView, id);
      if (menuUncheckAll == null) {
        break missingId;
      }

      id = R.id.menuVoiceInput;
      LinearLayout menuVoiceInput = ViewBindings.findChildViewById(rootView, id);
      if (menuVoiceInput == null) {
        break missingId;
      }

      // Looked up as a plain View because only its existence is checked here; its type is handled
      // by the nested binding.
      id = R.id.navInclude;
      View navInclude = ViewBindings.findChildViewById(rootView, id);
      if (navInclude == null) {
        break missingId;
      }
      // Any exception thrown by IncludeLeftDrawerBinding.bind propagates out of this method
      // unchanged, since nothing here catches it. Its own failures are not reported through the
      // missingId path.
      IncludeLeftDrawerBinding binding_navInclude = IncludeLeftDrawerBinding.bind(navInclude);

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Only references are obtained for the two RecyclerViews; no adapter or layout manager is
      // set, so callers must configure both before items can appear.
      id = R.id.rvCompleted;
      RecyclerView rvCompleted = ViewBindings.findChildViewById(rootView, id);
      if (rvCompleted == null) {
        break missingId;
      }

      id = R.id.rvOutstanding;
      RecyclerView rvOutstanding = ViewBindings.findChildViewById(rootView, id);
      if (rvOutstanding == null) {
        break missingId;
      }

      id = R.id.sectionCompleted;
      LinearLayout sectionCompleted = ViewBindings.findChildViewById(rootView, id);
      if (sectionCompleted == null) {
        break missingId;
      }

      id = R.id.sectionOutstanding;
      LinearLayout sectionOutstanding = ViewBindings.findChildViewById(rootView, id);
      if (sectionOutstanding == null) {
        break missingId;
      }

      id = R.id.teamworkLabel;
      LinearLayout teamworkLabel = ViewBindings.findChildViewById(rootView, id);
      if (teamworkLabel == null) {
        break missingId;
      }

      id = R.id.teamworkLive;
      FrameLayout teamworkLive = ViewBindings.findChildViewById(rootView, id);
      if (teamworkLive == null) {
        break missingId;
      }

      id = R.id.tileMealIdeas;
      LinearLayout tileMealIdeas = ViewBindings.findChildViewById(rootView, id);
      if (tileMealIdeas == null) {
        break missingId;
      }

      id = R.id.tileShareList;
      LinearLayout tileShareList = ViewBindings.findChildViewById(rootView, id);
      if (tileShareList == null) {
        break missingId;
      }

      id = R.id.tileShopNow;
      LinearLayout tileShopNow = ViewBindings.findChildViewById(rootView, id);
      if (tileShopNow == null) {
        break missingId;
      }

      id = R.id.tileTeamwork;
      FrameLayout tileTeamwork = ViewBindings.findChildViewById(rootView, id);
      if (tileTeamwork == null) {
        break missingId;
      }

      // Must be a MaterialToolbar in the layout. A plain Toolbar under this id would pass the null
      // check but fail the implicit cast at this assignment with a ClassCastException.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAiStatus;
      TextView tvAiStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAiStatus == null) {
        break missingId;
      }

      id = R.id.tvCompletedChevron;
      TextView tvCompletedChevron = ViewBindings.findChildViewById(rootView, id);
      if (tvCompletedChevron == null) {
        break missingId;
      }

      id = R.id.tvCompletedCount;
      TextView tvCompletedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCompletedCount == null) {
        break missingId;
      }

      id = R.id.tvDeadlineBadge;
      TextView tvDeadlineBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvDeadlineBadge == null) {
        break missingId;
      }

      id = R.id.tvListDate;
      TextView tvListDate = ViewBindings.findChildViewById(rootView, id);
      if (tvListDate == null) {
        break missingId;
      }

      id = R.id.tvListName;
      TextView tvListName = ViewBindings.findChildViewById(rootView, id);
      if (tvListName == null) {
        break missingId;
      }

      id = R.id.tvLiveStatus;
      TextView tvLiveStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveStatus == null) {
        break missingId;
      }

      id = R.id.tvOutstandingCount;
      TextView tvOutstandingCount = ViewBindings.findChildViewById(rootView, id);
      if (tvOutstandingCount == null) {
        break missingId;
      }

      id = R.id.tvProgressCount;
      TextView tvProgressCount = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressCount == null) {
        break missingId;
      }

      // The last lookup: reaching the return below means every required id resolved to a view of
      // the expected type.
      id = R.id.tvTeamState;
      TextView tvTeamState = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamState == null) {
        break missingId;
      }

      // The cast of rootView happens only after every lookup has succeeded. A missing id is
      // therefore reported before a wrong root type would raise a ClassCastException here.
      return new ActivityMainBinding((CoordinatorLayout) rootView, addMenuContainer, addMenuScrim,
          aiLoadingBar, appBarLayout, btnCategorise, btnEmptyCreateList, btnListOptions,
          btnOpenSelfCategory, btnReminder, btnRepeatList, btnSwitchList, btnTeamPlay, cardAllDone,
          chipAll, chipGroup, chipScrollView, collabScrollMain, emptyState, fab, headerCompleted,
          listContent, listHeader, listOptionsContainer, listOptionsScrim, llMainCollabBubbles,
          menuBulkItems, menuCheckAll, menuClearList, menuReceiptScanner, menuScanList,
          menuShareList, menuSingleItem, menuTeamsListOptions, menuUncheckAll, menuVoiceInput,
          binding_navInclude, progressBar, rvCompleted, rvOutstanding, sectionCompleted,
          sectionOutstanding, teamworkLabel, teamworkLive, tileMealIdeas, tileShareList, tileShopNow,
          tileTeamwork, toolbar, tvAiStatus, tvCompletedChevron, tvCompletedCount, tvDeadlineBadge,
          tvListDate, tvListName, tvLiveStatus, tvOutstandingCount, tvProgressCount, tvTeamState);
    }
    // Reached only through a break, with id holding the failed lookup. getResourceName turns the
    // int into the package:type/entry form, so a missing toolbar would give a name ending in
    // id/toolbar rather than an opaque number.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the readable resource name, so the failure identifies the exact id that
    // is absent from the inflated layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
