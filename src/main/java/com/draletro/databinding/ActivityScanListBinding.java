/*
 * Wraps the scan-list layout in an object whose final fields hold its toolbar, preview image, four
 * buttons, recognised-items list, summary text, done overlay and three LinearLayout groups. Both
 * inflate overloads build the tree from R.layout.activity_scan_list and pass its root to bind,
 * which finds every child by ID before calling the private constructor. Callers then show
 * getRoot() and read the fields instead of searching the tree again.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public final class ActivityScanListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnAddToList;

  @NonNull
  public final MaterialButton btnCamera;

  @NonNull
  public final MaterialButton btnGallery;

  @NonNull
  public final MaterialButton btnRescan;

  @NonNull
  public final LinearLayout doneOverlay;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final LinearLayout pickGroup;

  @NonNull
  public final LinearLayout reviewGroup;

  @NonNull
  public final RecyclerView rvRecognisedItems;

  @NonNull
  public final LinearLayout scanningGroup;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvReviewSummary;

  /**
   * Private, so bind is the only route to an instance, and every stored view has already passed
   * its null check.
   */
  private ActivityScanListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnAddToList, @NonNull MaterialButton btnCamera,
      @NonNull MaterialButton btnGallery, @NonNull MaterialButton btnRescan,
      @NonNull LinearLayout doneOverlay, @NonNull ImageView ivPreview,
      @NonNull LinearLayout pickGroup, @NonNull LinearLayout reviewGroup,
      @NonNull RecyclerView rvRecognisedItems, @NonNull LinearLayout scanningGroup,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvReviewSummary) {
    this.rootView = rootView;
    this.btnAddToList = btnAddToList;
    this.btnCamera = btnCamera;
    this.btnGallery = btnGallery;
    this.btnRescan = btnRescan;
    this.doneOverlay = doneOverlay;
    this.ivPreview = ivPreview;
    this.pickGroup = pickGroup;
    this.reviewGroup = reviewGroup;
    this.rvRecognisedItems = rvRecognisedItems;
    this.scanningGroup = scanningGroup;
    this.toolbar = toolbar;
    this.tvReviewSummary = tvReviewSummary;
  }

  /**
   * Returns the view that was handed to bind, so showing it displays the very tree these fields
   * point into.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached, so its layout_ attributes are not turned into layout
    // params here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching is asked for: LayoutInflater would then return
    // parent instead of the layout's own root, and bind needs that root to cast and search.
    // Passing parent still lets the root's layout params be built for it.
    View root = inflater.inflate(R.layout.activity_scan_list, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent then throws NullPointerException
      // here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose own class is CoordinatorLayout and whose descendants carry all twelve
   * IDs looked up below.
   */
  @NonNull
  public static ActivityScanListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // A null lookup breaks out of this labeled block, skipping the return and landing on the
    // throw. Views are checked in field order, so only the first missing one is reported even if
    // several are absent.
    missingId: {
      id = R.id.btnAddToList;
      MaterialButton btnAddToList = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToList == null) {
        break missingId;
      }

      id = R.id.btnCamera;
      MaterialButton btnCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnCamera == null) {
        break missingId;
      }

      id = R.id.btnGallery;
      MaterialButton btnGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.btnRescan;
      MaterialButton btnRescan = ViewBindings.findChildViewById(rootView, id);
      if (btnRescan == null) {
        break missingId;
      }

      id = R.id.doneOverlay;
      LinearLayout doneOverlay = ViewBindings.findChildViewById(rootView, id);
      if (doneOverlay == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.pickGroup;
      LinearLayout pickGroup = ViewBindings.findChildViewById(rootView, id);
      if (pickGroup == null) {
        break missingId;
      }

      id = R.id.reviewGroup;
      LinearLayout reviewGroup = ViewBindings.findChildViewById(rootView, id);
      if (reviewGroup == null) {
        break missingId;
      }

      id = R.id.rvRecognisedItems;
      RecyclerView rvRecognisedItems = ViewBindings.findChildViewById(rootView, id);
      if (rvRecognisedItems == null) {
        break missingId;
      }

      id = R.id.scanningGroup;
      LinearLayout scanningGroup = ViewBindings.findChildViewById(rootView, id);
      if (scanningGroup == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvReviewSummary;
      TextView tvReviewSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewSummary == null) {
        break missingId;
      }

      // The cast runs after every lookup, so a root of the wrong class throws ClassCastException
      // only once all children were found.
      return new ActivityScanListBinding((CoordinatorLayout) rootView, btnAddToList, btnCamera,
          btnGallery, btnRescan, doneOverlay, ivPreview, pickGroup, reviewGroup, rvRecognisedItems,
          scanningGroup, toolbar, tvReviewSummary);
    }
    // Turns the numeric ID into its full resource name, so a missing camera button reads "Missing
    // required view with ID: …:id/btnCamera".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
