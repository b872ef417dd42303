/*
 * Gives typed access to the seventeen ID'd views of the recipe detail layout, from the toolbar and
 * image through the ingredient, method, nutrition and tag containers to the text fields. Control
 * always ends in bind: both inflate overloads build the tree from R.layout.activity_recipe_detail
 * and pass its root on. bind walks the required IDs one by one and constructs the binding only if
 * all are present; otherwise it throws with the resource name of the first missing ID. The root
 * view and every field are fixed once the binding is built.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.draletro.R;

public final class ActivityRecipeDetailBinding implements ViewBinding {
  /**
   * Held privately and handed out by getRoot; bind fills it by casting the view it receives, so
   * the layout's top-level element must be a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Public final fields are written only by the constructor, and the constructor is reached only
   * after bind has found every view, so none of them is null on a returned binding.
   */
  @NonNull
  public final MaterialButton btnSaveMeal;

  /**
   * Declared as FloatingActionButton, unlike btnSaveMeal, so the view carrying this ID must be
   * that type or a subclass, since the generic result of findChildViewById is cast on assignment.
   */
  @NonNull
  public final FloatingActionButton btnShareRecipe;

  @NonNull
  public final ProgressBar imageLoadingBar;

  @NonNull
  public final LinearLayout ingredientsContainer;

  @NonNull
  public final LinearLayout methodContainer;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final LinearLayout nutritionContainer;

  @NonNull
  public final ImageView recipeImageView;

  @NonNull
  public final LinearLayout tagChipsContainer;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvCalories;

  @NonNull
  public final TextView tvRecipeDesc;

  @NonNull
  public final TextView tvRecipeName;

  @NonNull
  public final TextView tvReferenceIntake;

  @NonNull
  public final TextView tvServes;

  @NonNull
  public final TextView tvSourceLink;

  @NonNull
  public final TextView tvTime;

  /**
   * Stores the already-verified views in the order bind passes them; adding a view means updating
   * the field list, this parameter list and the constructor call in bind together.
   */
  private ActivityRecipeDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnSaveMeal, @NonNull FloatingActionButton btnShareRecipe,
      @NonNull ProgressBar imageLoadingBar, @NonNull LinearLayout ingredientsContainer,
      @NonNull LinearLayout methodContainer, @NonNull NestedScrollView nestedScroll,
      @NonNull LinearLayout nutritionContainer, @NonNull ImageView recipeImageView,
      @NonNull LinearLayout tagChipsContainer, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvCalories, @NonNull TextView tvRecipeDesc, @NonNull TextView tvRecipeName,
      @NonNull TextView tvReferenceIntake, @NonNull TextView tvServes,
      @NonNull TextView tvSourceLink, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.btnSaveMeal = btnSaveMeal;
    this.btnShareRecipe = btnShareRecipe;
    this.imageLoadingBar = imageLoadingBar;
    this.ingredientsContainer = ingredientsContainer;
    this.methodContainer = methodContainer;
    this.nestedScroll = nestedScroll;
    this.nutritionContainer = nutritionContainer;
    this.recipeImageView = recipeImageView;
    this.tagChipsContainer = tagChipsContainer;
    this.toolbar = toolbar;
    this.tvCalories = tvCalories;
    this.tvRecipeDesc = tvRecipeDesc;
    this.tvRecipeName = tvRecipeName;
    this.tvReferenceIntake = tvReferenceIntake;
    this.tvServes = tvServes;
    this.tvSourceLink = tvSourceLink;
    this.tvTime = tvTime;
  }

  /**
   * Returns the same root instance that was bound, typed as CoordinatorLayout rather than plain
   * View.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload with no parent: the inflated root is left detached, and its XML layout_
   * attributes produce no LayoutParams.
   */
  @NonNull
  public static ActivityRecipeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Builds a new view tree on each call, so two calls yield two independent bindings over separate
   * views.
   */
  @NonNull
  public static ActivityRecipeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; parent is passed only so the LayoutParams match it, and
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_recipe_detail, parent, false);
    // Callers that pass true must also pass a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Takes an existing root and resolves each required ID among its descendants; the first absent
   * ID aborts the whole bind.
   */
  @NonNull
  public static ActivityRecipeDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives one shared exit for every failed lookup: break skips the constructor
    // call and lands on the error path with id left at the failing lookup.
    missingId: {
      // Assigning id just before each lookup is what lets the error path report which view was
      // absent.
      id = R.id.btnSaveMeal;
      MaterialButton btnSaveMeal = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveMeal == null) {
        break missingId;
      }

      id = R.id.btnShareRecipe;
      FloatingActionButton btnShareRecipe = ViewBindings.findChildViewById(rootView, id);
      if (btnShareRecipe == null) {
        break missingId;
      }

      id = R.id.imageLoadingBar;
      ProgressBar imageLoadingBar = ViewBindings.findChildViewById(rootView, id);
      if (imageLoadingBar == null) {
        break missingId;
      }

      id = R.id.ingredientsContainer;
      LinearLayout ingredientsContainer = ViewBindings.findChildViewById(rootView, id);
      if (ingredientsContainer == null) {
        break missingId;
      }

      id = R.id.methodContainer;
      LinearLayout methodContainer = ViewBindings.findChildViewById(rootView, id);
      if (methodContainer == null) {
        break missingId;
      }

      id = R.id.nestedScroll;
      NestedScrollView nestedScroll = ViewBindings.findChildViewById(rootView, id);
      if (nestedScroll == null) {
        break missingId;
      }

      id = R.id.nutritionContainer;
      LinearLayout nutritionContainer = ViewBindings.findChildViewById(rootView, id);
      if (nutritionContainer == null) {
        break missingId;
      }

      id = R.id.recipeImageView;
      ImageView recipeImageView = ViewBindings.findChildViewById(rootView, id);
      if (recipeImageView == null) {
        break missingId;
      }

      id = R.id.tagChipsContainer;
      LinearLayout tagChipsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagChipsContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvCalories;
      TextView tvCalories = ViewBindings.findChildViewById(rootView, id);
      if (tvCalories == null) {
        break missingId;
      }

      id = R.id.tvRecipeDesc;
      TextView tvRecipeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipeDesc == null) {
        break missingId;
      }

      id = R.id.tvRecipeName;
      TextView tvRecipeName = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipeName == null) {
        break missingId;
      }

      id = R.id.tvReferenceIntake;
      TextView tvReferenceIntake = ViewBindings.findChildViewById(rootView, id);
      if (tvReferenceIntake == null) {
        break missingId;
      }

      id = R.id.tvServes;
      TextView tvServes = ViewBindings.findChildViewById(rootView, id);
      if (tvServes == null) {
        break missingId;
      }

      id = R.id.tvSourceLink;
      TextView tvSourceLink = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceLink == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reachable only once all seventeen lookups have returned non-null; a root of another class
      // fails here with ClassCastException rather than with the missing-view error.
      return new ActivityRecipeDetailBinding((CoordinatorLayout) rootView, btnSaveMeal,
          btnShareRecipe, imageLoadingBar, ingredientsContainer, methodContainer, nestedScroll,
          nutritionContainer, recipeImageView, tagChipsContainer, toolbar, tvCalories, tvRecipeDesc,
          tvRecipeName, tvReferenceIntake, tvServes, tvSourceLink, tvTime);
    }
    // getResourceName expands the int ID to its package:id/name form; for example, a tree lacking
    // tvServes but holding every earlier view yields a message ending in id/tvServes.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, which keeps bind's @NonNull result true.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
