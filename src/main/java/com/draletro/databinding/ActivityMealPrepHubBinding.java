/*
 * Binds the meal-prep hub screen, exposing typed references to its option cards, their inner
 * frames, images and text labels, and its toolbar. Inflation always goes through bind, which looks
 * up each child by id in a fixed order. bind builds the instance only when every lookup succeeds;
 * otherwise it throws a NullPointerException carrying the resource name of the first id not found.
 * The references are final and set once by the private constructor, so a binding cannot be
 * repointed at another tree.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.draletro.R;

public final class ActivityMealPrepHubBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a CoordinatorLayout; kept private so it cannot be replaced.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView batchCookImage;

  @NonNull
  public final TextView batchCookSoon;

  @NonNull
  public final ImageView cookOnceImage;

  @NonNull
  public final TextView cookOnceSoon;

  @NonNull
  public final FrameLayout mealPlanCardInner;

  @NonNull
  public final MaterialCardView optionBatchCook;

  @NonNull
  public final MaterialCardView optionCookOnce;

  @NonNull
  public final MaterialCardView optionMealPlan7day;

  @NonNull
  public final MaterialCardView optionScaleUp;

  @NonNull
  public final FrameLayout scaleUpCardInner;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private so that bind, after its null checks, is the only source of instances; every field is
   * assigned exactly once here.
   */
  private ActivityMealPrepHubBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView batchCookImage, @NonNull TextView batchCookSoon,
      @NonNull ImageView cookOnceImage, @NonNull TextView cookOnceSoon,
      @NonNull FrameLayout mealPlanCardInner, @NonNull MaterialCardView optionBatchCook,
      @NonNull MaterialCardView optionCookOnce, @NonNull MaterialCardView optionMealPlan7day,
      @NonNull MaterialCardView optionScaleUp, @NonNull FrameLayout scaleUpCardInner,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.batchCookImage = batchCookImage;
    this.batchCookSoon = batchCookSoon;
    this.cookOnceImage = cookOnceImage;
    this.cookOnceSoon = cookOnceSoon;
    this.mealPlanCardInner = mealPlanCardInner;
    this.optionBatchCook = optionBatchCook;
    this.optionCookOnce = optionCookOnce;
    this.optionMealPlan7day = optionMealPlan7day;
    this.optionScaleUp = optionScaleUp;
    this.scaleUpCardInner = scaleUpCardInner;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMealPrepHubBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_* attributes stay unresolved until the caller adds
    // the view to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMealPrepHubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false in every case so inflate hands back the layout root itself. Passing
    // true would return parent and make bind search the container instead.
    View root = inflater.inflate(R.layout.activity_meal_prep_hub, parent, false);
    // Manual attach step. It requires a non-null parent and throws NullPointerException otherwise.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMealPrepHubBinding bind(@NonNull View rootView) {
    int id;
    // Any null result breaks out of this labeled block, skipping the constructor. id keeps the
    // value assigned just before the failed lookup.
    missingId: {
      id = R.id.batchCookImage;
      ImageView batchCookImage = ViewBindings.findChildViewById(rootView, id);
      // Only the first missing view is reported. For example, if optionScaleUp is absent, the
      // eight earlier lookups have succeeded, id is R.id.optionScaleUp at the break, and
      // scaleUpCardInner and toolbar are never checked.
      if (batchCookImage == null) {
        break missingId;
      }

      id = R.id.batchCookSoon;
      TextView batchCookSoon = ViewBindings.findChildViewById(rootView, id);
      if (batchCookSoon == null) {
        break missingId;
      }

      id = R.id.cookOnceImage;
      ImageView cookOnceImage = ViewBindings.findChildViewById(rootView, id);
      if (cookOnceImage == null) {
        break missingId;
      }

      id = R.id.cookOnceSoon;
      TextView cookOnceSoon = ViewBindings.findChildViewById(rootView, id);
      if (cookOnceSoon == null) {
        break missingId;
      }

      id = R.id.mealPlanCardInner;
      FrameLayout mealPlanCardInner = ViewBindings.findChildViewById(rootView, id);
      if (mealPlanCardInner == null) {
        break missingId;
      }

      id = R.id.optionBatchCook;
      MaterialCardView optionBatchCook = ViewBindings.findChildViewById(rootView, id);
      if (optionBatchCook == null) {
        break missingId;
      }

      id = R.id.optionCookOnce;
      MaterialCardView optionCookOnce = ViewBindings.findChildViewById(rootView, id);
      if (optionCookOnce == null) {
        break missingId;
      }

      id = R.id.optionMealPlan7day;
      MaterialCardView optionMealPlan7day = ViewBindings.findChildViewById(rootView, id);
      if (optionMealPlan7day == null) {
        break missingId;
      }

      id = R.id.optionScaleUp;
      MaterialCardView optionScaleUp = ViewBindings.findChildViewById(rootView, id);
      if (optionScaleUp == null) {
        break missingId;
      }

      id = R.id.scaleUpCardInner;
      FrameLayout scaleUpCardInner = ViewBindings.findChildViewById(rootView, id);
      if (scaleUpCardInner == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All lookups have passed by this point. The only failure left is a ClassCastException if
      // the root passed to bind is not a CoordinatorLayout.
      return new ActivityMealPrepHubBinding((CoordinatorLayout) rootView, batchCookImage,
          batchCookSoon, cookOnceImage, cookOnceSoon, mealPlanCardInner, optionBatchCook,
          optionCookOnce, optionMealPlan7day, optionScaleUp, scaleUpCardInner, toolbar);
    }
    // Runs only after a break. getResourceName turns the stored id into a package:type/entry
    // string, such as one ending in id/optionScaleUp for the example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
