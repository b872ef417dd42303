/*
 * Binds the saved-meals layout to typed fields for its three sections (cook-once, meals and
 * plans), each with a container, an empty TextView and a ProgressBar. It also binds a search
 * field, a HorizontalScrollView with a dots row for the meals, and a toolbar. inflate builds the
 * tree and calls bind. bind checks all thirteen views in turn and only then builds the instance,
 * so every public field is non-null. One absent id stops the process with a NullPointerException
 * naming that id.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.draletro.R;

public final class ActivitySavedMealsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The container, empty and loading fields are set in triples per section. Each is found by its
   * own id, and bind does not check how they relate in the layout.
   */
  @NonNull
  public final LinearLayout cookOnceContainer;

  @NonNull
  public final TextView cookOnceEmpty;

  @NonNull
  public final ProgressBar cookOnceLoading;

  @NonNull
  public final LinearLayout mealsContainer;

  @NonNull
  public final LinearLayout mealsDots;

  @NonNull
  public final TextView mealsEmpty;

  @NonNull
  public final ProgressBar mealsLoading;

  /**
   * Bound as a HorizontalScrollView. If the view with this id is another class, the assignment
   * from the lookup fails with ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final HorizontalScrollView mealsScroll;

  @NonNull
  public final LinearLayout plansContainer;

  @NonNull
  public final TextView plansEmpty;

  @NonNull
  public final ProgressBar plansLoading;

  @NonNull
  public final EditText searchField;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so an instance exists only after bind has found all thirteen views.
   */
  private ActivitySavedMealsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout cookOnceContainer, @NonNull TextView cookOnceEmpty,
      @NonNull ProgressBar cookOnceLoading, @NonNull LinearLayout mealsContainer,
      @NonNull LinearLayout mealsDots, @NonNull TextView mealsEmpty,
      @NonNull ProgressBar mealsLoading, @NonNull HorizontalScrollView mealsScroll,
      @NonNull LinearLayout plansContainer, @NonNull TextView plansEmpty,
      @NonNull ProgressBar plansLoading, @NonNull EditText searchField,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.cookOnceContainer = cookOnceContainer;
    this.cookOnceEmpty = cookOnceEmpty;
    this.cookOnceLoading = cookOnceLoading;
    this.mealsContainer = mealsContainer;
    this.mealsDots = mealsDots;
    this.mealsEmpty = mealsEmpty;
    this.mealsLoading = mealsLoading;
    this.mealsScroll = mealsScroll;
    this.plansContainer = plansContainer;
    this.plansEmpty = plansEmpty;
    this.plansLoading = plansLoading;
    this.searchField = searchField;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySavedMealsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySavedMealsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout's root rather than parent, so bind searches and casts
    // the correct view.
    View root = inflater.inflate(R.layout.activity_saved_meals, parent, false);
    // parent must be non-null whenever attachToParent is true, as it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySavedMealsBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The order of lookups fixes which id gets reported. With both mealsDots and searchField
      // absent, the message names mealsDots because it is checked first.
      id = R.id.cookOnceContainer;
      LinearLayout cookOnceContainer = ViewBindings.findChildViewById(rootView, id);
      if (cookOnceContainer == null) {
        break missingId;
      }

      id = R.id.cookOnceEmpty;
      TextView cookOnceEmpty = ViewBindings.findChildViewById(rootView, id);
      if (cookOnceEmpty == null) {
        break missingId;
      }

      id = R.id.cookOnceLoading;
      ProgressBar cookOnceLoading = ViewBindings.findChildViewById(rootView, id);
      if (cookOnceLoading == null) {
        break missingId;
      }

      id = R.id.mealsContainer;
      LinearLayout mealsContainer = ViewBindings.findChildViewById(rootView, id);
      if (mealsContainer == null) {
        break missingId;
      }

      id = R.id.mealsDots;
      LinearLayout mealsDots = ViewBindings.findChildViewById(rootView, id);
      if (mealsDots == null) {
        break missingId;
      }

      id = R.id.mealsEmpty;
      TextView mealsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (mealsEmpty == null) {
        break missingId;
      }

      id = R.id.mealsLoading;
      ProgressBar mealsLoading = ViewBindings.findChildViewById(rootView, id);
      if (mealsLoading == null) {
        break missingId;
      }

      id = R.id.mealsScroll;
      HorizontalScrollView mealsScroll = ViewBindings.findChildViewById(rootView, id);
      if (mealsScroll == null) {
        break missingId;
      }

      id = R.id.plansContainer;
      LinearLayout plansContainer = ViewBindings.findChildViewById(rootView, id);
      if (plansContainer == null) {
        break missingId;
      }

      id = R.id.plansEmpty;
      TextView plansEmpty = ViewBindings.findChildViewById(rootView, id);
      if (plansEmpty == null) {
        break missingId;
      }

      id = R.id.plansLoading;
      ProgressBar plansLoading = ViewBindings.findChildViewById(rootView, id);
      if (plansLoading == null) {
        break missingId;
      }

      id = R.id.searchField;
      EditText searchField = ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Only reached once all thirteen lookups returned views. A root that is not a
      // CoordinatorLayout throws ClassCastException here.
      return new ActivitySavedMealsBinding((CoordinatorLayout) rootView, cookOnceContainer,
          cookOnceEmpty, cookOnceLoading, mealsContainer, mealsDots, mealsEmpty, mealsLoading,
          mealsScroll, plansContainer, plansEmpty, plansLoading, searchField, toolbar);
    }
    // id still holds the value set just before the failed lookup, so the name given is that of the
    // first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
