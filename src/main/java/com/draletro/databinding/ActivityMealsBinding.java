/*
 * Holds typed references to the views of the activity_meals layout, so callers can reach each
 * widget without looking it up by ID. A caller either inflates the layout through one of the two
 * inflate methods or passes an already inflated root to bind. Both paths end in bind, which
 * resolves every child view by resource ID and only then builds the object through the private
 * constructor. The result is immutable: its public final fields point at the live views found
 * during bind, and getRoot returns the CoordinatorLayout root. The nested left drawer include is
 * exposed as its own binding object rather than as a raw view.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.google.android.material.chip.ChipGroup;
import com.draletro.R;

public final class ActivityMealsBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is kept private and exposed through getRoot, which narrows the
   * ViewBinding return type to CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnAddStaple;

  @NonNull
  public final MaterialButton btnConfirmStaples;

  @NonNull
  public final MaterialButton btnEditPrefs;

  @NonNull
  public final MaterialButton btnGenerate;

  @NonNull
  public final MaterialButton btnRegenerate;

  @NonNull
  public final MaterialButton btnSkipStaples;

  @NonNull
  public final MaterialButton btnStaplesBack;

  /**
   * Nine chip groups follow, from category to time. Each is looked up in bind by the R.id constant
   * that has the same name as the field.
   */
  @NonNull
  public final ChipGroup chipGroupCategory;

  @NonNull
  public final ChipGroup chipGroupComplexity;

  @NonNull
  public final ChipGroup chipGroupCuisine;

  @NonNull
  public final ChipGroup chipGroupMealType;

  @NonNull
  public final ChipGroup chipGroupMethod;

  @NonNull
  public final ChipGroup chipGroupPortions;

  @NonNull
  public final ChipGroup chipGroupStaples;

  @NonNull
  public final ChipGroup chipGroupTime;

  @NonNull
  public final EditText etCustomStaple;

  @NonNull
  public final LinearLayout loadingGroup;

  @NonNull
  public final LinearLayout mealCardsContainer;

  /**
   * Unlike the other fields, this holds a binding, not a view. bind finds the include's root by
   * the navInclude ID and wraps it with IncludeLeftDrawerBinding.bind, so drawer widgets are
   * reached through this object's own fields.
   */
  @NonNull
  public final IncludeLeftDrawerBinding navInclude;

  @NonNull
  public final LinearLayout prefSummaryRow;

  @NonNull
  public final ProgressBar progressMeals;

  @NonNull
  public final LinearLayout resultsGroup;

  @NonNull
  public final NestedScrollView scrollPreferences;

  @NonNull
  public final NestedScrollView scrollStaples;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvLoadingEmoji;

  @NonNull
  public final TextView tvLoadingHint;

  @NonNull
  public final TextView tvLoadingSubHint;

  @NonNull
  public final TextView tvPrefSummary;

  /**
   * tvStep1 to tvStep4 are typed LinearLayout, not TextView. Each is followed by Dot, Label and
   * Tick TextView fields with the same step number, and each of those is looked up separately by
   * its own ID.
   */
  @NonNull
  public final LinearLayout tvStep1;

  @NonNull
  public final TextView tvStep1Dot;

  @NonNull
  public final TextView tvStep1Label;

  @NonNull
  public final TextView tvStep1Tick;

  @NonNull
  public final LinearLayout tvStep2;

  @NonNull
  public final TextView tvStep2Dot;

  @NonNull
  public final TextView tvStep2Label;

  @NonNull
  public final TextView tvStep2Tick;

  @NonNull
  public final LinearLayout tvStep3;

  @NonNull
  public final TextView tvStep3Dot;

  @NonNull
  public final TextView tvStep3Label;

  @NonNull
  public final TextView tvStep3Tick;

  @NonNull
  public final LinearLayout tvStep4;

  @NonNull
  public final TextView tvStep4Dot;

  @NonNull
  public final TextView tvStep4Label;

  @NonNull
  public final TextView tvStep4Tick;

  /**
   * Only assigns its arguments and performs no lookups or checks of its own, so the non-null
   * guarantee rests entirely on bind. The parameter order must match the argument order in bind's
   * return statement exactly, since many adjacent parameters share a type and a swap would still
   * compile.
   */
  private ActivityMealsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnAddStaple, @NonNull MaterialButton btnConfirmStaples,
      @NonNull MaterialButton btnEditPrefs, @NonNull MaterialButton btnGenerate,
      @NonNull MaterialButton btnRegenerate, @NonNull MaterialButton btnSkipStaples,
      @NonNull MaterialButton btnStaplesBack, @NonNull ChipGroup chipGroupCategory,
      @NonNull ChipGroup chipGroupComplexity, @NonNull ChipGroup chipGroupCuisine,
      @NonNull ChipGroup chipGroupMealType, @NonNull ChipGroup chipGroupMethod,
      @NonNull ChipGroup chipGroupPortions, @NonNull ChipGroup chipGroupStaples,
      @NonNull ChipGroup chipGroupTime, @NonNull EditText etCustomStaple,
      @NonNull LinearLayout loadingGroup, @NonNull LinearLayout mealCardsContainer,
      @NonNull IncludeLeftDrawerBinding navInclude, @NonNull LinearLayout prefSummaryRow,
      @NonNull ProgressBar progressMeals, @NonNull LinearLayout resultsGroup,
      @NonNull NestedScrollView scrollPreferences, @NonNull NestedScrollView scrollStaples,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvLoadingEmoji,
      @NonNull TextView tvLoadingHint, @NonNull TextView tvLoadingSubHint,
      @NonNull TextView tvPrefSummary, @NonNull LinearLayout tvStep1, @NonNull TextView tvStep1Dot,
      @NonNull TextView tvStep1Label, @NonNull TextView tvStep1Tick,
      @NonNull LinearLayout tvStep2, @NonNull TextView tvStep2Dot, @NonNull TextView tvStep2Label,
      @NonNull TextView tvStep2Tick, @NonNull LinearLayout tvStep3, @NonNull TextView tvStep3Dot,
      @NonNull TextView tvStep3Label, @NonNull TextView tvStep3Tick,
      @NonNull LinearLayout tvStep4, @NonNull TextView tvStep4Dot,
      @NonNull TextView tvStep4Label, @NonNull TextView tvStep4Tick) {
    this.rootView = rootView;
    this.btnAddStaple = btnAddStaple;
    this.btnConfirmStaples = btnConfirmStaples;
    this.btnEditPrefs = btnEditPrefs;
    this.btnGenerate = btnGenerate;
    this.btnRegenerate = btnRegenerate;
    this.btnSkipStaples = btnSkipStaples;
    this.btnStaplesBack = btnStaplesBack;
    this.chipGroupCategory = chipGroupCategory;
    this.chipGroupComplexity = chipGroupComplexity;
    this.chipGroupCuisine = chipGroupCuisine;
    this.chipGroupMealType = chipGroupMealType;
    this.chipGroupMethod = chipGroupMethod;
    this.chipGroupPortions = chipGroupPortions;
    this.chipGroupStaples = chipGroupStaples;
    this.chipGroupTime = chipGroupTime;
    this.etCustomStaple = etCustomStaple;
    this.loadingGroup = loadingGroup;
    this.mealCardsContainer = mealCardsContainer;
    this.navInclude = navInclude;
    this.prefSummaryRow = prefSummaryRow;
    this.progressMeals = progressMeals;
    this.resultsGroup = resultsGroup;
    this.scrollPreferences = scrollPreferences;
    this.scrollStaples = scrollStaples;
    this.toolbar = toolbar;
    this.tvLoadingEmoji = tvLoadingEmoji;
    this.tvLoadingHint = tvLoadingHint;
    this.tvLoadingSubHint = tvLoadingSubHint;
    this.tvPrefSummary = tvPrefSummary;
    this.tvStep1 = tvStep1;
    this.tvStep1Dot = tvStep1Dot;
    this.tvStep1Label = tvStep1Label;
    this.tvStep1Tick = tvStep1Tick;
    this.tvStep2 = tvStep2;
    this.tvStep2Dot = tvStep2Dot;
    this.tvStep2Label = tvStep2Label;
    this.tvStep2Tick = tvStep2Tick;
    this.tvStep3 = tvStep3;
    this.tvStep3Dot = tvStep3Dot;
    this.tvStep3Label = tvStep3Label;
    this.tvStep3Tick = tvStep3Tick;
    this.tvStep4 = tvStep4;
    this.tvStep4Dot = tvStep4Dot;
    this.tvStep4Label = tvStep4Label;
    this.tvStep4Tick = tvStep4Tick;
  }

  /**
   * Returns the root passed to bind, already cast to CoordinatorLayout, so callers need no further
   * cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating without a parent. The root gets no layout params from a container and
   * is not attached anywhere, leaving the caller to place getRoot().
   */
  @NonNull
  public static ActivityMealsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null. Otherwise parent.addView
   * throws NullPointerException after the layout has already been inflated.
   */
  @NonNull
  public static ActivityMealsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, even when attaching, so that the inflater returns the layout's
    // own root rather than the parent. A non-null parent still supplies the layout params the root
    // is inflated with.
    View root = inflater.inflate(R.layout.activity_meals, parent, false);
    // Attaching happens before bind, so the view is already in the parent's hierarchy if bind then
    // throws for a missing child.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches the inflated root for each child, so both inflate paths fail the same way as a
    // direct bind call when the layout lacks an expected ID.
    return bind(root);
  }

  /**
   * rootView must be the activity_meals root, because lookups search beneath it. On success it is
   * cast to CoordinatorLayout, which throws ClassCastException if another kind of view is passed.
   */
  @NonNull
  public static ActivityMealsBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // The labelled block acts as a single exit for failures. Each break skips the return and falls
    // through to the throw below, while id still holds the constant assigned just before the
    // failing lookup. Example: if btnGenerate is missing, id was last set to R.id.btnGenerate, so
    // the message names that ID and no later view is searched.
    missingId: {
      // id is reassigned before each lookup, not after, so that it names the view being searched
      // when the null check breaks out.
      id = R.id.btnAddStaple;
      MaterialButton btnAddStaple = ViewBindings.findChildViewById(rootView, id);
      if (btnAddStaple == null) {
        break missingId;
      }

      id = R.id.btnConfirmStaples;
      MaterialButton btnConfirmStaples = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmStaples == null) {
        break missingId;
      }

      id = R.id.btnEditPrefs;
      MaterialButton btnEditPrefs = ViewBindings.findChildViewById(rootView, id);
      if (btnEditPrefs == null) {
        break missingId;
      }

      id = R.id.btnGenerate;
      MaterialButton btnGenerate = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerate == null) {
        break missingId;
      }

      id = R.id.btnRegenerate;
      MaterialButton btnRegenerate = ViewBindings.findChildViewById(rootView, id);
      if (btnRegenerate == null) {
        break missingId;
      }

      id = R.id.btnSkipStaples;
      MaterialButton btnSkipStaples = ViewBindings.findChildViewById(rootView, id);
      if (btnSkipStaples == null) {
        break missingId;
      }

      id = R.id.btnStaplesBack;
      MaterialButton btnStaplesBack = ViewBindings.findChildViewById(rootView, id);
      if (btnStaplesBack == null) {
        break missingId;
      }

      id = R.id.chipGroupCategory;
      ChipGroup chipGroupCategory = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupCategory == null) {
        break missingId;
      }

      id = R.id.chipGroupComplexity;
      ChipGroup chipGroupComplexity = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupComplexity == null) {
        break missingId;
      }

      id = R.id.chipGroupCuisine;
      ChipGroup chipGroupCuisine = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupCuisine == null) {
        break missingId;
      }

      id = R.id.chipGroupMealType;
      ChipGroup chipGroupMealType = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupMealType == null) {
        break missingId;
      }

      id = R.id.chipGroupMethod;
      ChipGroup chipGroupMethod = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupMethod == null) {
        break missingId;
      }

      id = R.id.chipGroupPortions;
      ChipGroup chipGroupPortions = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupPortions == null) {
        break missingId;
      }

      id = R.id.chipGroupStaples;
      ChipGroup chipGroupStaples = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupStaples == null) {
        break missingId;
      }

      id = R.id.chipGroupTime;
      ChipGroup chipGroupTime = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupTime == null) {
        break missingId;
      }

      id = R.id.etCustomStaple;
      EditText etCustomStaple = ViewBindings.findChildViewById(rootView, id);
      if (etCustomStaple == null) {
        break missingId;
      }

      id = R.id.loadingGroup;
      LinearLayout loadingGroup = ViewBindings.findChildViewById(rootView, id);
      if (loadingGroup == null) {
        break missingId;
      }

      id = R.id.mealCardsContainer;
      LinearLayout mealCardsContainer = ViewBindings.findChildViewById(rootView, id);
      if (mealCardsContainer == null) {
        break missingId;
      }

      id = R.id.navInclude;
      // Looked up as a plain View because only the include's root is needed here; its concrete
      // type is left to the nested binding.
      View navInclude = ViewBindings.findChildViewById(rootView, id);
      if (navInclude == null) {
        break missingId;
      }
      // Runs only once the include root is known to exist. The drawer binding is created before
      // the remaining lookups and is discarded if a later view turns out to be missing.
      IncludeLeftDrawerBinding binding_navInclude = IncludeLeftDrawerBinding.bind(navInclude);

      id = R.id.prefSummaryRow;
      LinearLayout prefSummaryRow = ViewBindings.findChildViewById(rootView, id);
      if (prefSummaryRow == null) {
        break missingId;
      }

      id = R.id.progressMeals;
      ProgressBar progressMeals = ViewBindings.findChildViewById(rootView, id);
      if (progressMeals == null) {
        break missingId;
      }

      id = R.id.resultsGroup;
      LinearLayout resultsGroup = ViewBindings.findChildViewById(rootView, id);
      if (resultsGroup == null) {
        break missingId;
      }

      id = R.id.scrollPreferences;
      NestedScrollView scrollPreferences = ViewBindings.findChildViewById(rootView, id);
      if (scrollPreferences == null) {
        break missingId;
      }

      id = R.id.scrollStaples;
      NestedScrollView scrollStaples = ViewBindings.findChildViewById(rootView, id);
      if (scrollStaples == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvLoadingEmoji;
      TextView tvLoadingEmoji = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingEmoji == null) {
        break missingId;
      }

      id = R.id.tvLoadingHint;
      TextView tvLoadingHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingHint == null) {
        break missingId;
      }

      id = R.id.tvLoadingSubHint;
      TextView tvLoadingSubHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingSubHint == null) {
        break missingId;
      }

      id = R.id.tvPrefSummary;
      TextView tvPrefSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvPrefSummary == null) {
        break missingId;
      }

      id = R.id.tvStep1;
      LinearLayout tvStep1 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep1 == null) {
        break missingId;
      }

      id = R.id.tvStep1Dot;
      TextView tvStep1Dot = ViewBindings.findChildViewById(rootView, id);
      if (tvStep1Dot == null) {
        break missingId;
      }

      id = R.id.tvStep1Label;
      TextView tvStep1Label = ViewBindings.findChildViewById(rootView, id);
      if (tvStep1Label == null) {
        break missingId;
      }

      id = R.id.tvStep1Tick;
      TextView tvStep1Tick = ViewBindings.findChildViewById(rootView, id);
      if (tvStep1Tick == null) {
        break missingId;
      }

      id = R.id.tvStep2;
      LinearLayout tvStep2 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep2 == null) {
        break missingId;
      }

      id = R.id.tvStep2Dot;
      TextView tvStep2Dot = ViewBindings.findChildViewById(rootView, id);
      if (tvStep2Dot == null) {
        break missingId;
      }

      id = R.id.tvStep2Label;
      TextView tvStep2Label = ViewBindings.findChildViewById(rootView, id);
      if (tvStep2Label == null) {
        break missingId;
      }

      id = R.id.tvStep2Tick;
      TextView tvStep2Tick = ViewBindings.findChildViewById(rootView, id);
      if (tvStep2Tick == null) {
        break missingId;
      }

      id = R.id.tvStep3;
      LinearLayout tvStep3 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep3 == null) {
        break missingId;
      }

      id = R.id.tvStep3Dot;
      TextView tvStep3Dot = ViewBindings.findChildViewById(rootView, id);
      if (tvStep3Dot == null) {
        break missingId;
      }

      id = R.id.tvStep3Label;
      TextView tvStep3Label = ViewBindings.findChildViewById(rootView, id);
      if (tvStep3Label == null) {
        break missingId;
      }

      id = R.id.tvStep3Tick;
      TextView tvStep3Tick = ViewBindings.findChildViewById(rootView, id);
      if (tvStep3Tick == null) {
        break missingId;
      }

      id = R.id.tvStep4;
      LinearLayout tvStep4 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep4 == null) {
        break missingId;
      }

      id = R.id.tvStep4Dot;
      TextView tvStep4Dot = ViewBindings.findChildViewById(rootView, id);
      if (tvStep4Dot == null) {
        break missingId;
      }

      id = R.id.tvStep4Label;
      TextView tvStep4Label = ViewBindings.findChildViewById(rootView, id);
      if (tvStep4Label == null) {
        break missingId;
      }

      // Last lookup in the chain. The order of these checks decides which ID is reported when
      // several views are missing, since only the first failure is reached.
      id = R.id.tvStep4Tick;
      TextView tvStep4Tick = ViewBindings.findChildViewById(rootView, id);
      if (tvStep4Tick == null) {
        break missingId;
      }

      // Reached only when every lookup found a view. The cast of rootView happens here, after all
      // child checks, so a root of the wrong type that also lacks children reports the missing ID
      // rather than a ClassCastException.
      return new ActivityMealsBinding((CoordinatorLayout) rootView, btnAddStaple,
          btnConfirmStaples, btnEditPrefs, btnGenerate, btnRegenerate, btnSkipStaples,
          btnStaplesBack, chipGroupCategory, chipGroupComplexity, chipGroupCuisine,
          chipGroupMealType, chipGroupMethod, chipGroupPortions, chipGroupStaples, chipGroupTime,
          etCustomStaple, loadingGroup, mealCardsContainer, binding_navInclude, prefSummaryRow,
          progressMeals, resultsGroup, scrollPreferences, scrollStaples, toolbar, tvLoadingEmoji,
          tvLoadingHint, tvLoadingSubHint, tvPrefSummary, tvStep1, tvStep1Dot, tvStep1Label,
          tvStep1Tick, tvStep2, tvStep2Dot, tvStep2Label, tvStep2Tick, tvStep3, tvStep3Dot,
          tvStep3Label, tvStep3Tick, tvStep4, tvStep4Dot, tvStep4Label, tvStep4Tick);
    }
    // getResourceName turns the integer ID into its package:type/name form, so the message
    // identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are signalled with NullPointerException, which is unchecked, so callers need
    // no try/catch. The exception escapes from bind and from both inflate methods.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
