/*
 * Wraps the spend-history layout in an object of ten final view fields. They are a toolbar, a
 * progress bar, empty-state text, a search field with its wrapping TextInputLayout, two labels,
 * and LinearLayouts for the monthly chart, month list and tracker result. inflate builds the tree
 * from R.layout.activity_spend_history and passes it to bind. bind resolves every ID beneath the
 * CoordinatorLayout root before the private constructor stores them.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.draletro.R;

public final class ActivitySpendHistoryBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextInputEditText etItemSearch;

  @NonNull
  public final TextView lblMonthly;

  @NonNull
  public final TextView lblTracker;

  @NonNull
  public final LinearLayout monthList;

  @NonNull
  public final LinearLayout monthlyChart;

  @NonNull
  public final ProgressBar progress;

  /**
   * The input field's wrapper is bound apart from etItemSearch, so the field and its surrounding
   * layout are two distinct references.
   */
  @NonNull
  public final TextInputLayout searchWrap;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final LinearLayout trackerResult;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Reached only from bind, so no field can hold null.
   */
  private ActivitySpendHistoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextInputEditText etItemSearch, @NonNull TextView lblMonthly,
      @NonNull TextView lblTracker, @NonNull LinearLayout monthList,
      @NonNull LinearLayout monthlyChart, @NonNull ProgressBar progress,
      @NonNull TextInputLayout searchWrap, @NonNull MaterialToolbar toolbar,
      @NonNull LinearLayout trackerResult, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.etItemSearch = etItemSearch;
    this.lblMonthly = lblMonthly;
    this.lblTracker = lblTracker;
    this.monthList = monthList;
    this.monthlyChart = monthlyChart;
    this.progress = progress;
    this.searchWrap = searchWrap;
    this.toolbar = toolbar;
    this.trackerResult = trackerResult;
    this.tvEmpty = tvEmpty;
  }

  /**
   * Returns the CoordinatorLayout that bind was given; the other fields are its descendants.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpendHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the root comes back detached, with no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpendHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches through LayoutInflater, which would return parent. Attaching is done by
    // addView, so bind always gets the layout root.
    View root = inflater.inflate(R.layout.activity_spend_history, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * All ten IDs must be present somewhere under rootView, and rootView itself must be a
   * CoordinatorLayout.
   */
  @NonNull
  public static ActivitySpendHistoryBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Lookups run in field order and the first null breaks here, so if etItemSearch and tvEmpty
    // were both absent, only etItemSearch is reported.
    missingId: {
      id = R.id.etItemSearch;
      TextInputEditText etItemSearch = ViewBindings.findChildViewById(rootView, id);
      if (etItemSearch == null) {
        break missingId;
      }

      id = R.id.lblMonthly;
      TextView lblMonthly = ViewBindings.findChildViewById(rootView, id);
      if (lblMonthly == null) {
        break missingId;
      }

      id = R.id.lblTracker;
      TextView lblTracker = ViewBindings.findChildViewById(rootView, id);
      if (lblTracker == null) {
        break missingId;
      }

      id = R.id.monthList;
      LinearLayout monthList = ViewBindings.findChildViewById(rootView, id);
      if (monthList == null) {
        break missingId;
      }

      id = R.id.monthlyChart;
      LinearLayout monthlyChart = ViewBindings.findChildViewById(rootView, id);
      if (monthlyChart == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.searchWrap;
      TextInputLayout searchWrap = ViewBindings.findChildViewById(rootView, id);
      if (searchWrap == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.trackerResult;
      LinearLayout trackerResult = ViewBindings.findChildViewById(rootView, id);
      if (trackerResult == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The cast follows the lookups, so a wrong root class throws ClassCastException only after
      // every child was found.
      return new ActivitySpendHistoryBinding((CoordinatorLayout) rootView, etItemSearch, lblMonthly,
          lblTracker, monthList, monthlyChart, progress, searchWrap, toolbar, trackerResult, tvEmpty);
    }
    // getResourceName yields the full name, for example ending in id/progress when the progress
    // bar is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
