/*
 * Holds typed references to the nine required child views of the activity_batch_cook layout, a
 * LinearLayout root that includes a RecyclerView and a ProgressBar. Both inflate overloads lead
 * into bind, which finds each view by id in a fixed order. bind stops at the first missing view
 * and throws a NullPointerException naming it. Only a complete set of views reaches the private
 * constructor, which stores them without further checks.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.R;

/**
 * A binding is obtained only from bind or inflate. Callers reach the root through getRoot and the
 * children through the public fields.
 */
public final class ActivityBatchCookBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final HorizontalScrollView chipsScroll;

  @NonNull
  public final LinearLayout llChips;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView rvRecipes;

  @NonNull
  public final LinearLayout segBar;

  @NonNull
  public final TextView tabAll;

  @NonNull
  public final TextView tabFreezable;

  @NonNull
  public final TextView tvCount;

  /**
   * Stores the references as given. bind, the only caller, guarantees they are non-null.
   */
  private ActivityBatchCookBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull HorizontalScrollView chipsScroll, @NonNull LinearLayout llChips,
      @NonNull ProgressBar pbLoading, @NonNull RecyclerView rvRecipes, @NonNull LinearLayout segBar,
      @NonNull TextView tabAll, @NonNull TextView tabFreezable, @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.chipsScroll = chipsScroll;
    this.llChips = llChips;
    this.pbLoading = pbLoading;
    this.rvRecipes = rvRecipes;
    this.segBar = segBar;
    this.tabAll = tabAll;
    this.tabFreezable = tabFreezable;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBatchCookBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument overload with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBatchCookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached. Any requested attaching is done by hand below, so
    // bind still receives the layout root and not parent.
    View root = inflater.inflate(R.layout.activity_batch_cook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // When attachToParent is true, the root is already in parent before bind checks it, and it
    // stays there if bind throws.
    return bind(root);
  }

  @NonNull
  public static ActivityBatchCookBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id for the error.
    int id;
    // Leaving this labelled block by break skips the return, so control reaches the resource-name
    // lookup below.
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

      id = R.id.llChips;
      LinearLayout llChips = ViewBindings.findChildViewById(rootView, id);
      if (llChips == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rvRecipes;
      RecyclerView rvRecipes = ViewBindings.findChildViewById(rootView, id);
      if (rvRecipes == null) {
        break missingId;
      }

      id = R.id.segBar;
      LinearLayout segBar = ViewBindings.findChildViewById(rootView, id);
      if (segBar == null) {
        break missingId;
      }

      id = R.id.tabAll;
      TextView tabAll = ViewBindings.findChildViewById(rootView, id);
      if (tabAll == null) {
        break missingId;
      }

      id = R.id.tabFreezable;
      TextView tabFreezable = ViewBindings.findChildViewById(rootView, id);
      if (tabFreezable == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      // Casts the original view to LinearLayout. A root of another type throws ClassCastException
      // instead of the missing-view error.
      return new ActivityBatchCookBinding((LinearLayout) rootView, btnBack, chipsScroll, llChips,
          pbLoading, rvRecipes, segBar, tabAll, tabFreezable, tvCount);
    }
    // Example: if only tvCount is absent, all eight earlier checks pass, id holds R.id.tvCount,
    // and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
