/*
 * Wraps the views of the team list detail layout in one object, with a typed, non-null field for
 * each required child, so callers can reach them without repeated lookups. Both inflate overloads
 * build the view tree and hand its root to bind. bind resolves every child id in a fixed order and
 * only then calls the private constructor. Any failed lookup stops construction with an exception
 * that names the missing id. The root is exposed through getRoot as a CoordinatorLayout, and the
 * references are never looked up again after construction.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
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
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.draletro.R;

public final class ActivityTeamListDetailBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and reached through getRoot; bind casts the passed
   * view to CoordinatorLayout, so a layout whose top element is another type fails there with a
   * ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnGoOnline;

  @NonNull
  public final ImageButton btnShareCode;

  @NonNull
  public final ImageButton btnTeamListMenu;

  @NonNull
  public final HorizontalScrollView collabScroll;

  @NonNull
  public final ExtendedFloatingActionButton fabAddTeamItem;

  @NonNull
  public final LinearLayout llCollabBubbles;

  @NonNull
  public final LinearLayout llTeamChips;

  @NonNull
  public final LinearLayout offlineBanner;

  @NonNull
  public final RecyclerView rvTeamItems;

  @NonNull
  public final HorizontalScrollView teamChipsScroll;

  @NonNull
  public final LinearLayout tileMealIdeas;

  @NonNull
  public final LinearLayout tileTeamStatus;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvDetailEmpty;

  @NonNull
  public final TextView tvDetailListMeta;

  @NonNull
  public final TextView tvDetailListName;

  @NonNull
  public final TextView tvDoneTotal;

  @NonNull
  public final TextView tvLiveStatus;

  @NonNull
  public final TextView tvOfflineSubtitle;

  @NonNull
  public final TextView tvOfflineTitle;

  @NonNull
  public final TextView tvTileStatus;

  /**
   * Private so that bind is the only way to create an instance, which guarantees every field was
   * found before the object exists; the argument order must match the call in bind exactly,
   * because many parameters share a type (eight TextViews, four LinearLayouts) and a swap would
   * still compile.
   */
  private ActivityTeamListDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnGoOnline, @NonNull ImageButton btnShareCode,
      @NonNull ImageButton btnTeamListMenu, @NonNull HorizontalScrollView collabScroll,
      @NonNull ExtendedFloatingActionButton fabAddTeamItem, @NonNull LinearLayout llCollabBubbles,
      @NonNull LinearLayout llTeamChips, @NonNull LinearLayout offlineBanner,
      @NonNull RecyclerView rvTeamItems, @NonNull HorizontalScrollView teamChipsScroll,
      @NonNull LinearLayout tileMealIdeas, @NonNull LinearLayout tileTeamStatus,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvDetailEmpty,
      @NonNull TextView tvDetailListMeta, @NonNull TextView tvDetailListName,
      @NonNull TextView tvDoneTotal, @NonNull TextView tvLiveStatus,
      @NonNull TextView tvOfflineSubtitle, @NonNull TextView tvOfflineTitle,
      @NonNull TextView tvTileStatus) {
    this.rootView = rootView;
    this.btnGoOnline = btnGoOnline;
    this.btnShareCode = btnShareCode;
    this.btnTeamListMenu = btnTeamListMenu;
    this.collabScroll = collabScroll;
    this.fabAddTeamItem = fabAddTeamItem;
    this.llCollabBubbles = llCollabBubbles;
    this.llTeamChips = llTeamChips;
    this.offlineBanner = offlineBanner;
    this.rvTeamItems = rvTeamItems;
    this.teamChipsScroll = teamChipsScroll;
    this.tileMealIdeas = tileMealIdeas;
    this.tileTeamStatus = tileTeamStatus;
    this.toolbar = toolbar;
    this.tvDetailEmpty = tvDetailEmpty;
    this.tvDetailListMeta = tvDetailListMeta;
    this.tvDetailListName = tvDetailListName;
    this.tvDoneTotal = tvDoneTotal;
    this.tvLiveStatus = tvLiveStatus;
    this.tvOfflineSubtitle = tvOfflineSubtitle;
    this.tvOfflineTitle = tvOfflineTitle;
    this.tvTileStatus = tvTileStatus;
  }

  /**
   * Returns the same view that bind received, so it is the inflated layout root even when the
   * caller also attached it to a parent.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's layout_ attributes are not turned into LayoutParams by the
   * inflater at this point.
   */
  @NonNull
  public static ActivityTeamListDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeamListDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when the caller asks to attach, because
    // LayoutInflater returns the parent instead of the new view when attaching, and bind needs the
    // layout root itself; passing parent still lets the inflater build LayoutParams that fit it.
    View root = inflater.inflate(R.layout.activity_team_list_detail, parent, false);
    // Attachment is done by hand after inflation; parent must be non-null whenever attachToParent
    // is true, or addView is called on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required child of a view that is already inflated, so it also serves callers
   * who inflated the layout themselves; it throws rather than returning null, so a returned
   * binding always has every field set.
   */
  @NonNull
  public static ActivityTeamListDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives all lookups one shared exit: any miss breaks out to the throw below,
    // and only reaching the end of the block returns a binding.
    missingId: {
      // id is written before each lookup so that after a break it still holds the id that failed;
      // lookups run in field order and stop at the first miss, so only that one is reported even
      // if several are absent.
      id = R.id.btnGoOnline;
      // ViewBindings.findChildViewById searches beneath rootView and returns null when nothing
      // matches; the result is assigned to the declared widget type, so an id that exists on a
      // different widget class fails with ClassCastException instead of taking the null path.
      MaterialButton btnGoOnline = ViewBindings.findChildViewById(rootView, id);
      if (btnGoOnline == null) {
        break missingId;
      }

      id = R.id.btnShareCode;
      ImageButton btnShareCode = ViewBindings.findChildViewById(rootView, id);
      if (btnShareCode == null) {
        break missingId;
      }

      id = R.id.btnTeamListMenu;
      ImageButton btnTeamListMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnTeamListMenu == null) {
        break missingId;
      }

      id = R.id.collabScroll;
      HorizontalScrollView collabScroll = ViewBindings.findChildViewById(rootView, id);
      if (collabScroll == null) {
        break missingId;
      }

      id = R.id.fabAddTeamItem;
      ExtendedFloatingActionButton fabAddTeamItem = ViewBindings.findChildViewById(rootView, id);
      if (fabAddTeamItem == null) {
        break missingId;
      }

      id = R.id.llCollabBubbles;
      LinearLayout llCollabBubbles = ViewBindings.findChildViewById(rootView, id);
      if (llCollabBubbles == null) {
        break missingId;
      }

      id = R.id.llTeamChips;
      LinearLayout llTeamChips = ViewBindings.findChildViewById(rootView, id);
      if (llTeamChips == null) {
        break missingId;
      }

      id = R.id.offlineBanner;
      LinearLayout offlineBanner = ViewBindings.findChildViewById(rootView, id);
      if (offlineBanner == null) {
        break missingId;
      }

      id = R.id.rvTeamItems;
      RecyclerView rvTeamItems = ViewBindings.findChildViewById(rootView, id);
      if (rvTeamItems == null) {
        break missingId;
      }

      id = R.id.teamChipsScroll;
      HorizontalScrollView teamChipsScroll = ViewBindings.findChildViewById(rootView, id);
      if (teamChipsScroll == null) {
        break missingId;
      }

      id = R.id.tileMealIdeas;
      LinearLayout tileMealIdeas = ViewBindings.findChildViewById(rootView, id);
      if (tileMealIdeas == null) {
        break missingId;
      }

      id = R.id.tileTeamStatus;
      LinearLayout tileTeamStatus = ViewBindings.findChildViewById(rootView, id);
      if (tileTeamStatus == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvDetailEmpty;
      TextView tvDetailEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailEmpty == null) {
        break missingId;
      }

      id = R.id.tvDetailListMeta;
      TextView tvDetailListMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailListMeta == null) {
        break missingId;
      }

      id = R.id.tvDetailListName;
      TextView tvDetailListName = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailListName == null) {
        break missingId;
      }

      // Example: if the layout lacks tvDoneTotal, the sixteen lookups before it succeed, id is
      // left as R.id.tvDoneTotal, control jumps to the throw, and the message ends with that id's
      // resource name in the form package:id/tvDoneTotal.
      id = R.id.tvDoneTotal;
      TextView tvDoneTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvDoneTotal == null) {
        break missingId;
      }

      id = R.id.tvLiveStatus;
      TextView tvLiveStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveStatus == null) {
        break missingId;
      }

      id = R.id.tvOfflineSubtitle;
      TextView tvOfflineSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineSubtitle == null) {
        break missingId;
      }

      id = R.id.tvOfflineTitle;
      TextView tvOfflineTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineTitle == null) {
        break missingId;
      }

      id = R.id.tvTileStatus;
      TextView tvTileStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvTileStatus == null) {
        break missingId;
      }

      // Reached only when all twenty-one child lookups have succeeded; the cast of rootView is the
      // last check and fails with ClassCastException if the root is not a CoordinatorLayout.
      return new ActivityTeamListDetailBinding((CoordinatorLayout) rootView, btnGoOnline,
          btnShareCode, btnTeamListMenu, collabScroll, fabAddTeamItem, llCollabBubbles, llTeamChips,
          offlineBanner, rvTeamItems, teamChipsScroll, tileMealIdeas, tileTeamStatus, toolbar,
          tvDetailEmpty, tvDetailListMeta, tvDetailListName, tvDoneTotal, tvLiveStatus,
          tvOfflineSubtitle, tvOfflineTitle, tvTileStatus);
    }
    // The local String can reuse the label's name because labels and variables live in separate
    // namespaces; getResourceName turns the numeric id into a readable package:type/entry name,
    // and it throws Resources.NotFoundException itself if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing catches this here, so it propagates out of inflate as well as bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
