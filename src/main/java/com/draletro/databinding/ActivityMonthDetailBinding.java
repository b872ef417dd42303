/*
 * Binds the views of the activity_month_detail layout to typed final fields so callers reach them
 * without repeated id lookups. A caller either uses inflate, which builds the layout and passes
 * its root to bind, or calls bind directly on a view that already holds this layout. bind looks up
 * eleven required views in a fixed order and throws at the first one absent, naming its id. It
 * builds a binding only when every view is found, and it casts the root to CoordinatorLayout, so
 * the layout's root must be of that type.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.draletro.R;

public final class ActivityMonthDetailBinding implements ViewBinding {
  /**
   * The layout's root stays private and is reached only through getRoot, which the ViewBinding
   * interface requires.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout receiptList;

  @NonNull
  public final LinearLayout storeBreakdown;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final LinearLayout topItems;

  @NonNull
  public final TextView tvBiggest;

  @NonNull
  public final TextView tvBiggestSub;

  @NonNull
  public final TextView tvMonthLabel;

  @NonNull
  public final TextView tvMonthSub;

  @NonNull
  public final TextView tvMonthTotal;

  @NonNull
  public final TextView tvMostVisited;

  @NonNull
  public final TextView tvMostVisitedSub;

  /**
   * Private, so instances come only from bind, which has already checked that each argument is
   * non-null.
   */
  private ActivityMonthDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout receiptList, @NonNull LinearLayout storeBreakdown,
      @NonNull MaterialToolbar toolbar, @NonNull LinearLayout topItems,
      @NonNull TextView tvBiggest, @NonNull TextView tvBiggestSub, @NonNull TextView tvMonthLabel,
      @NonNull TextView tvMonthSub, @NonNull TextView tvMonthTotal, @NonNull TextView tvMostVisited,
      @NonNull TextView tvMostVisitedSub) {
    this.rootView = rootView;
    this.receiptList = receiptList;
    this.storeBreakdown = storeBreakdown;
    this.toolbar = toolbar;
    this.topItems = topItems;
    this.tvBiggest = tvBiggest;
    this.tvBiggestSub = tvBiggestSub;
    this.tvMonthLabel = tvMonthLabel;
    this.tvMonthSub = tvMonthSub;
    this.tvMonthTotal = tvMonthTotal;
    this.tvMostVisited = tvMostVisited;
    this.tvMostVisitedSub = tvMostVisitedSub;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMonthDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the returned root has no parent and no layout params from
    // one, and the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMonthDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than the parent, which
    // is what bind needs. A non-null parent still supplies the layout params, and the manual
    // addView below gives the attached case.
    View root = inflater.inflate(R.layout.activity_month_detail, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are searched among rootView's descendants in the order below, so when several are absent
   * only the first is reported: if topItems and tvBiggest are both missing, the message names
   * topItems.
   */
  @NonNull
  public static ActivityMonthDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.receiptList;
      LinearLayout receiptList = ViewBindings.findChildViewById(rootView, id);
      if (receiptList == null) {
        break missingId;
      }

      id = R.id.storeBreakdown;
      LinearLayout storeBreakdown = ViewBindings.findChildViewById(rootView, id);
      if (storeBreakdown == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.topItems;
      LinearLayout topItems = ViewBindings.findChildViewById(rootView, id);
      if (topItems == null) {
        break missingId;
      }

      id = R.id.tvBiggest;
      TextView tvBiggest = ViewBindings.findChildViewById(rootView, id);
      if (tvBiggest == null) {
        break missingId;
      }

      id = R.id.tvBiggestSub;
      TextView tvBiggestSub = ViewBindings.findChildViewById(rootView, id);
      if (tvBiggestSub == null) {
        break missingId;
      }

      id = R.id.tvMonthLabel;
      TextView tvMonthLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthLabel == null) {
        break missingId;
      }

      id = R.id.tvMonthSub;
      TextView tvMonthSub = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthSub == null) {
        break missingId;
      }

      id = R.id.tvMonthTotal;
      TextView tvMonthTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthTotal == null) {
        break missingId;
      }

      id = R.id.tvMostVisited;
      TextView tvMostVisited = ViewBindings.findChildViewById(rootView, id);
      if (tvMostVisited == null) {
        break missingId;
      }

      id = R.id.tvMostVisitedSub;
      TextView tvMostVisitedSub = ViewBindings.findChildViewById(rootView, id);
      if (tvMostVisitedSub == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; the cast throws ClassCastException if the
      // root is not a CoordinatorLayout.
      return new ActivityMonthDetailBinding((CoordinatorLayout) rootView, receiptList,
          storeBreakdown, toolbar, topItems, tvBiggest, tvBiggestSub, tvMonthLabel, tvMonthSub,
          tvMonthTotal, tvMostVisited, tvMostVisitedSub);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message names
    // the missing view instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
