/*
 * Gives typed access to the activity_meals_hub layout: a toolbar and two card views, reached
 * through public final fields. Both inflate methods end in bind, which resolves the three children
 * by ID in a fixed order. If one is absent, bind throws naming the first missing ID; otherwise it
 * builds the immutable binding around the CoordinatorLayout root.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.draletro.R;

public final class ActivityMealsHubBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialCardView optionMealPrep;

  @NonNull
  public final MaterialCardView optionSavedMeals;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityMealsHubBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialCardView optionMealPrep, @NonNull MaterialCardView optionSavedMeals,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.optionMealPrep = optionMealPrep;
    this.optionSavedMeals = optionSavedMeals;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMealsHubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMealsHubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the hub layout's own root. Attaching is done separately
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_meals_hub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMealsHubBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Checks run card, card, toolbar. If both cards are missing, only optionMealPrep's ID is
    // reported, since the first break ends the search.
    missingId: {
      id = R.id.optionMealPrep;
      MaterialCardView optionMealPrep = ViewBindings.findChildViewById(rootView, id);
      if (optionMealPrep == null) {
        break missingId;
      }

      id = R.id.optionSavedMeals;
      MaterialCardView optionSavedMeals = ViewBindings.findChildViewById(rootView, id);
      if (optionSavedMeals == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only with all three views found. The cast assumes the layout root is a
      // CoordinatorLayout and throws ClassCastException otherwise.
      return new ActivityMealsHubBinding((CoordinatorLayout) rootView, optionMealPrep,
          optionSavedMeals, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
