/*
 * Binds the views of the activity_meal_plan layout to typed, final fields, so callers reach them
 * without repeated lookups. Callers either inflate the layout through one of the inflate
 * overloads, which pass the new root to bind, or hand an already inflated root straight to bind.
 * bind looks up every required ID under the root in a fixed order and stops at the first one it
 * cannot find, throwing a NullPointerException that names it. Only when all of them are found does
 * it call the private constructor, which stores each view once and exposes the root through
 * getRoot.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.slider.Slider;
import com.draletro.R;

/**
 * Instances come only from bind, because the constructor is private, so every field refers to a
 * view that was found under the same root.
 */
public final class ActivityMealPlanBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy, kept private and exposed through getRoot, which meets the
   * ViewBinding interface.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field has the same name as the layout ID that bind looks it up by, and holds a
   * view of the declared class. The fields are final, so one binding always points at the views of
   * one inflated root.
   */
  @NonNull
  public final MaterialButton btnAddMainToList;

  @NonNull
  public final MaterialButton btnAddStaplesToList;

  @NonNull
  public final MaterialButton btnChangePreferences;

  @NonNull
  public final MaterialButton btnGeneratePlan;

  @NonNull
  public final MaterialButton btnGeneratePrep;

  @NonNull
  public final MaterialButton btnModeMinIngredients;

  @NonNull
  public final MaterialButton btnModeVariety;

  @NonNull
  public final MaterialButton btnPrepRetry;

  @NonNull
  public final MaterialButton btnRegeneratePlan;

  @NonNull
  public final MaterialButton btnSavePlanBottom;

  @NonNull
  public final MaterialButton btnSavePlanTop;

  @NonNull
  public final MaterialButton btnToggleList;

  /**
   * Five ChipGroup fields, chipsAllergens through chipsServings, are only held here; the binding
   * adds no chips and sets no listeners on them.
   */
  @NonNull
  public final ChipGroup chipsAllergens;

  @NonNull
  public final ChipGroup chipsCalories;

  @NonNull
  public final ChipGroup chipsCuisines;

  @NonNull
  public final ChipGroup chipsDietary;

  @NonNull
  public final ChipGroup chipsServings;

  @NonNull
  public final LinearLayout mainItemsContainer;

  /**
   * phaseLoading, phasePlan and phasePrefs are plain LinearLayout references; nothing in this
   * class changes their visibility, so any switching between them is done by the code that holds
   * the binding.
   */
  @NonNull
  public final LinearLayout phaseLoading;

  @NonNull
  public final LinearLayout phasePlan;

  @NonNull
  public final LinearLayout phasePrefs;

  /**
   * planDaysContainer, like mainItemsContainer, staplesContainer and prepSectionsContainer, is
   * held by reference only; the binding keeps no record of any rows later added to it.
   */
  @NonNull
  public final LinearLayout planDaysContainer;

  @NonNull
  public final LinearLayout planEditControls;

  @NonNull
  public final LinearLayout prepContentGroup;

  @NonNull
  public final LinearLayout prepErrorGroup;

  @NonNull
  public final LinearLayout prepLoadingGroup;

  /**
   * prepRing is a Material CircularProgressIndicator, whereas progressMeals further down is a
   * platform ProgressBar, so the two expose different progress classes to callers.
   */
  @NonNull
  public final CircularProgressIndicator prepRing;

  @NonNull
  public final TextView prepRingLabel;

  @NonNull
  public final TextView prepRingPct;

  @NonNull
  public final LinearLayout prepSection;

  @NonNull
  public final LinearLayout prepSectionsContainer;

  @NonNull
  public final ProgressBar progressMeals;

  /**
   * sliderPrepTime is a Material Slider, whose value is a float, unlike the integer progress of
   * the ProgressBar above.
   */
  @NonNull
  public final Slider sliderPrepTime;

  @NonNull
  public final LinearLayout staplesContainer;

  @NonNull
  public final LinearLayout staplesSection;

  /**
   * The binding does not record which buttons sit inside this toggle group; btnModeMinIngredients
   * and btnModeVariety are bound as separate fields by their own IDs.
   */
  @NonNull
  public final MaterialButtonToggleGroup toggleBasketMode;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The TextView fields from here to tvPrepTimeValue are never written by the binding, so their
   * text starts as the layout defines it.
   */
  @NonNull
  public final TextView tvBasketSummary;

  @NonNull
  public final TextView tvListCount;

  @NonNull
  public final TextView tvLoadingEmoji;

  @NonNull
  public final TextView tvLoadingHint;

  @NonNull
  public final TextView tvLoadingSubHint;

  @NonNull
  public final TextView tvPlanSummary;

  @NonNull
  public final TextView tvPrepError;

  @NonNull
  public final TextView tvPrepLoading;

  @NonNull
  public final TextView tvPrepLoadingSub;

  @NonNull
  public final TextView tvPrepStorageHeader;

  @NonNull
  public final TextView tvPrepStorageTips;

  @NonNull
  public final TextView tvPrepTimeValue;

  /**
   * tvStep1 to tvStep4 are declared as LinearLayout despite the tv prefix. Their Dot, Label and
   * Tick TextViews are looked up under the root by their own IDs rather than through the step
   * view.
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
   * Arguments must come in exactly the order that bind passes them. Many neighbouring parameters
   * share a type, such as the twelve MaterialButtons, so swapping two of them still compiles but
   * silently wires one view to another's field.
   */
  private ActivityMealPlanBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnAddMainToList, @NonNull MaterialButton btnAddStaplesToList,
      @NonNull MaterialButton btnChangePreferences, @NonNull MaterialButton btnGeneratePlan,
      @NonNull MaterialButton btnGeneratePrep, @NonNull MaterialButton btnModeMinIngredients,
      @NonNull MaterialButton btnModeVariety, @NonNull MaterialButton btnPrepRetry,
      @NonNull MaterialButton btnRegeneratePlan, @NonNull MaterialButton btnSavePlanBottom,
      @NonNull MaterialButton btnSavePlanTop, @NonNull MaterialButton btnToggleList,
      @NonNull ChipGroup chipsAllergens, @NonNull ChipGroup chipsCalories,
      @NonNull ChipGroup chipsCuisines, @NonNull ChipGroup chipsDietary,
      @NonNull ChipGroup chipsServings, @NonNull LinearLayout mainItemsContainer,
      @NonNull LinearLayout phaseLoading, @NonNull LinearLayout phasePlan,
      @NonNull LinearLayout phasePrefs, @NonNull LinearLayout planDaysContainer,
      @NonNull LinearLayout planEditControls, @NonNull LinearLayout prepContentGroup,
      @NonNull LinearLayout prepErrorGroup, @NonNull LinearLayout prepLoadingGroup,
      @NonNull CircularProgressIndicator prepRing, @NonNull TextView prepRingLabel,
      @NonNull TextView prepRingPct, @NonNull LinearLayout prepSection,
      @NonNull LinearLayout prepSectionsContainer, @NonNull ProgressBar progressMeals,
      @NonNull Slider sliderPrepTime, @NonNull LinearLayout staplesContainer,
      @NonNull LinearLayout staplesSection, @NonNull MaterialButtonToggleGroup toggleBasketMode,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvBasketSummary,
      @NonNull TextView tvListCount, @NonNull TextView tvLoadingEmoji,
      @NonNull TextView tvLoadingHint, @NonNull TextView tvLoadingSubHint,
      @NonNull TextView tvPlanSummary, @NonNull TextView tvPrepError,
      @NonNull TextView tvPrepLoading, @NonNull TextView tvPrepLoadingSub,
      @NonNull TextView tvPrepStorageHeader, @NonNull TextView tvPrepStorageTips,
      @NonNull TextView tvPrepTimeValue, @NonNull LinearLayout tvStep1,
      @NonNull TextView tvStep1Dot, @NonNull TextView tvStep1Label, @NonNull TextView tvStep1Tick,
      @NonNull LinearLayout tvStep2, @NonNull TextView tvStep2Dot, @NonNull TextView tvStep2Label,
      @NonNull TextView tvStep2Tick, @NonNull LinearLayout tvStep3, @NonNull TextView tvStep3Dot,
      @NonNull TextView tvStep3Label, @NonNull TextView tvStep3Tick, @NonNull LinearLayout tvStep4,
      @NonNull TextView tvStep4Dot, @NonNull TextView tvStep4Label, @NonNull TextView tvStep4Tick) {
    // Plain assignments with no checks: bind calls this constructor only after every lookup has
    // returned non-null, which is what backs the @NonNull annotations.
    this.rootView = rootView;
    this.btnAddMainToList = btnAddMainToList;
    this.btnAddStaplesToList = btnAddStaplesToList;
    this.btnChangePreferences = btnChangePreferences;
    this.btnGeneratePlan = btnGeneratePlan;
    this.btnGeneratePrep = btnGeneratePrep;
    this.btnModeMinIngredients = btnModeMinIngredients;
    this.btnModeVariety = btnModeVariety;
    this.btnPrepRetry = btnPrepRetry;
    this.btnRegeneratePlan = btnRegeneratePlan;
    this.btnSavePlanBottom = btnSavePlanBottom;
    this.btnSavePlanTop = btnSavePlanTop;
    this.btnToggleList = btnToggleList;
    this.chipsAllergens = chipsAllergens;
    this.chipsCalories = chipsCalories;
    this.chipsCuisines = chipsCuisines;
    this.chipsDietary = chipsDietary;
    this.chipsServings = chipsServings;
    this.mainItemsContainer = mainItemsContainer;
    this.phaseLoading = phaseLoading;
    this.phasePlan = phasePlan;
    this.phasePrefs = phasePrefs;
    this.planDaysContainer = planDaysContainer;
    this.planEditControls = planEditControls;
    this.prepContentGroup = prepContentGroup;
    this.prepErrorGroup = prepErrorGroup;
    this.prepLoadingGroup = prepLoadingGroup;
    this.prepRing = prepRing;
    this.prepRingLabel = prepRingLabel;
    this.prepRingPct = prepRingPct;
    this.prepSection = prepSection;
    this.prepSectionsContainer = prepSectionsContainer;
    this.progressMeals = progressMeals;
    this.sliderPrepTime = sliderPrepTime;
    this.staplesContainer = staplesContainer;
    this.staplesSection = staplesSection;
    this.toggleBasketMode = toggleBasketMode;
    this.toolbar = toolbar;
    this.tvBasketSummary = tvBasketSummary;
    this.tvListCount = tvListCount;
    this.tvLoadingEmoji = tvLoadingEmoji;
    this.tvLoadingHint = tvLoadingHint;
    this.tvLoadingSubHint = tvLoadingSubHint;
    this.tvPlanSummary = tvPlanSummary;
    this.tvPrepError = tvPrepError;
    this.tvPrepLoading = tvPrepLoading;
    this.tvPrepLoadingSub = tvPrepLoadingSub;
    this.tvPrepStorageHeader = tvPrepStorageHeader;
    this.tvPrepStorageTips = tvPrepStorageTips;
    this.tvPrepTimeValue = tvPrepTimeValue;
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
   * The covariant CoordinatorLayout return type lets callers use the root as a CoordinatorLayout
   * without a cast; the cast in bind guarantees the type.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Same instance that bind received, not a copy or a new inflation.
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the root element produce no LayoutParams
   * until the root is attached somewhere.
   */
  @NonNull
  public static ActivityMealPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the addView branch in the
    // three-argument overload never runs on this path.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static ActivityMealPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always passed as false here, because with true LayoutInflater would return the
    // parent instead of the new root and bind would search the wrong view. Passing parent still
    // lets the inflater build LayoutParams suited to that parent.
    View root = inflater.inflate(R.layout.activity_meal_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a required view is absent the inflated root is already
    // inside parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds every required ID and whose own class is CoordinatorLayout.
   * The lookups run first and the cast runs last, so a root of another class with all IDs present
   * fails with ClassCastException, not the NullPointerException below.
   */
  @NonNull
  public static ActivityMealPlanBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block; id then holds the missing view's ID.
    int id;
    // Each lookup assigns id before searching, so on a break id names the view that failed. The
    // typed locals go out of scope at the block's closing brace, which leaves only id for the
    // message.
    missingId: {
      id = R.id.btnAddMainToList;
      // findChildViewById is generic in its return type, so the class check happens at this
      // assignment: a view with this ID but a different class throws ClassCastException here
      // instead of producing null.
      MaterialButton btnAddMainToList = ViewBindings.findChildViewById(rootView, id);
      if (btnAddMainToList == null) {
        break missingId;
      }

      id = R.id.btnAddStaplesToList;
      MaterialButton btnAddStaplesToList = ViewBindings.findChildViewById(rootView, id);
      if (btnAddStaplesToList == null) {
        break missingId;
      }

      id = R.id.btnChangePreferences;
      MaterialButton btnChangePreferences = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePreferences == null) {
        break missingId;
      }

      id = R.id.btnGeneratePlan;
      MaterialButton btnGeneratePlan = ViewBindings.findChildViewById(rootView, id);
      if (btnGeneratePlan == null) {
        break missingId;
      }

      id = R.id.btnGeneratePrep;
      MaterialButton btnGeneratePrep = ViewBindings.findChildViewById(rootView, id);
      if (btnGeneratePrep == null) {
        break missingId;
      }

      id = R.id.btnModeMinIngredients;
      MaterialButton btnModeMinIngredients = ViewBindings.findChildViewById(rootView, id);
      if (btnModeMinIngredients == null) {
        break missingId;
      }

      id = R.id.btnModeVariety;
      MaterialButton btnModeVariety = ViewBindings.findChildViewById(rootView, id);
      if (btnModeVariety == null) {
        break missingId;
      }

      id = R.id.btnPrepRetry;
      MaterialButton btnPrepRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnPrepRetry == null) {
        break missingId;
      }

      id = R.id.btnRegeneratePlan;
      MaterialButton btnRegeneratePlan = ViewBindings.findChildViewById(rootView, id);
      if (btnRegeneratePlan == null) {
        break missingId;
      }

      id = R.id.btnSavePlanBottom;
      MaterialButton btnSavePlanBottom = ViewBindings.findChildViewById(rootView, id);
      if (btnSavePlanBottom == null) {
        break missingId;
      }

      id = R.id.btnSavePlanTop;
      MaterialButton btnSavePlanTop = ViewBindings.findChildViewById(rootView, id);
      if (btnSavePlanTop == null) {
        break missingId;
      }

      id = R.id.btnToggleList;
      MaterialButton btnToggleList = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleList == null) {
        break missingId;
      }

      // Checks stop at the first null, so when several views are absent only the earliest in this
      // sequence is reported. For example, with both chipsCalories and toolbar absent, the message
      // names chipsCalories and toolbar is never searched.
      id = R.id.chipsAllergens;
      ChipGroup chipsAllergens = ViewBindings.findChildViewById(rootView, id);
      if (chipsAllergens == null) {
        break missingId;
      }

      id = R.id.chipsCalories;
      ChipGroup chipsCalories = ViewBindings.findChildViewById(rootView, id);
      if (chipsCalories == null) {
        break missingId;
      }

      id = R.id.chipsCuisines;
      ChipGroup chipsCuisines = ViewBindings.findChildViewById(rootView, id);
      if (chipsCuisines == null) {
        break missingId;
      }

      id = R.id.chipsDietary;
      ChipGroup chipsDietary = ViewBindings.findChildViewById(rootView, id);
      if (chipsDietary == null) {
        break missingId;
      }

      id = R.id.chipsServings;
      ChipGroup chipsServings = ViewBindings.findChildViewById(rootView, id);
      if (chipsServings == null) {
        break missingId;
      }

      // Reordering these blocks changes which ID a failure with several absent views reports, but
      // not the result when all views exist, since no lookup depends on another.
      id = R.id.mainItemsContainer;
      LinearLayout mainItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainItemsContainer == null) {
        break missingId;
      }

      id = R.id.phaseLoading;
      LinearLayout phaseLoading = ViewBindings.findChildViewById(rootView, id);
      if (phaseLoading == null) {
        break missingId;
      }

      id = R.id.phasePlan;
      LinearLayout phasePlan = ViewBindings.findChildViewById(rootView, id);
      if (phasePlan == null) {
        break missingId;
      }

      id = R.id.phasePrefs;
      LinearLayout phasePrefs = ViewBindings.findChildViewById(rootView, id);
      if (phasePrefs == null) {
        break missingId;
      }

      id = R.id.planDaysContainer;
      LinearLayout planDaysContainer = ViewBindings.findChildViewById(rootView, id);
      if (planDaysContainer == null) {
        break missingId;
      }

      id = R.id.planEditControls;
      LinearLayout planEditControls = ViewBindings.findChildViewById(rootView, id);
      if (planEditControls == null) {
        break missingId;
      }

      id = R.id.prepContentGroup;
      LinearLayout prepContentGroup = ViewBindings.findChildViewById(rootView, id);
      if (prepContentGroup == null) {
        break missingId;
      }

      id = R.id.prepErrorGroup;
      LinearLayout prepErrorGroup = ViewBindings.findChildViewById(rootView, id);
      if (prepErrorGroup == null) {
        break missingId;
      }

      id = R.id.prepLoadingGroup;
      LinearLayout prepLoadingGroup = ViewBindings.findChildViewById(rootView, id);
      if (prepLoadingGroup == null) {
        break missingId;
      }

      // prepRing is searched under the root like the rest, wherever it sits in the tree; if two
      // views shared this ID, the first match the search meets would be bound.
      id = R.id.prepRing;
      CircularProgressIndicator prepRing = ViewBindings.findChildViewById(rootView, id);
      if (prepRing == null) {
        break missingId;
      }

      id = R.id.prepRingLabel;
      TextView prepRingLabel = ViewBindings.findChildViewById(rootView, id);
      if (prepRingLabel == null) {
        break missingId;
      }

      id = R.id.prepRingPct;
      TextView prepRingPct = ViewBindings.findChildViewById(rootView, id);
      if (prepRingPct == null) {
        break missingId;
      }

      id = R.id.prepSection;
      LinearLayout prepSection = ViewBindings.findChildViewById(rootView, id);
      if (prepSection == null) {
        break missingId;
      }

      id = R.id.prepSectionsContainer;
      LinearLayout prepSectionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (prepSectionsContainer == null) {
        break missingId;
      }

      id = R.id.progressMeals;
      ProgressBar progressMeals = ViewBindings.findChildViewById(rootView, id);
      if (progressMeals == null) {
        break missingId;
      }

      // The declared class must match the layout element: sliderPrepTime is read as a Material
      // Slider, so any other class under this ID fails at this assignment.
      id = R.id.sliderPrepTime;
      Slider sliderPrepTime = ViewBindings.findChildViewById(rootView, id);
      if (sliderPrepTime == null) {
        break missingId;
      }

      id = R.id.staplesContainer;
      LinearLayout staplesContainer = ViewBindings.findChildViewById(rootView, id);
      if (staplesContainer == null) {
        break missingId;
      }

      id = R.id.staplesSection;
      LinearLayout staplesSection = ViewBindings.findChildViewById(rootView, id);
      if (staplesSection == null) {
        break missingId;
      }

      id = R.id.toggleBasketMode;
      MaterialButtonToggleGroup toggleBasketMode = ViewBindings.findChildViewById(rootView, id);
      if (toggleBasketMode == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvBasketSummary;
      TextView tvBasketSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvBasketSummary == null) {
        break missingId;
      }

      id = R.id.tvListCount;
      TextView tvListCount = ViewBindings.findChildViewById(rootView, id);
      if (tvListCount == null) {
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

      // Text views get the same null test as buttons and containers: an absent label fails the
      // whole bind just as an absent button would, because none of these views is optional.
      id = R.id.tvLoadingSubHint;
      TextView tvLoadingSubHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingSubHint == null) {
        break missingId;
      }

      id = R.id.tvPlanSummary;
      TextView tvPlanSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanSummary == null) {
        break missingId;
      }

      id = R.id.tvPrepError;
      TextView tvPrepError = ViewBindings.findChildViewById(rootView, id);
      if (tvPrepError == null) {
        break missingId;
      }

      id = R.id.tvPrepLoading;
      TextView tvPrepLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvPrepLoading == null) {
        break missingId;
      }

      id = R.id.tvPrepLoadingSub;
      TextView tvPrepLoadingSub = ViewBindings.findChildViewById(rootView, id);
      if (tvPrepLoadingSub == null) {
        break missingId;
      }

      id = R.id.tvPrepStorageHeader;
      TextView tvPrepStorageHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvPrepStorageHeader == null) {
        break missingId;
      }

      id = R.id.tvPrepStorageTips;
      TextView tvPrepStorageTips = ViewBindings.findChildViewById(rootView, id);
      if (tvPrepStorageTips == null) {
        break missingId;
      }

      id = R.id.tvPrepTimeValue;
      TextView tvPrepTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPrepTimeValue == null) {
        break missingId;
      }

      // Because tvStep1 is typed LinearLayout, the element under this ID must be a LinearLayout or
      // a subclass of it; a TextView there would throw ClassCastException.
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

      // Last of the 65 required lookups; passing this check means every field is about to be set.
      id = R.id.tvStep4Tick;
      TextView tvStep4Tick = ViewBindings.findChildViewById(rootView, id);
      if (tvStep4Tick == null) {
        break missingId;
      }

      // The cast of rootView happens only after all lookups succeed, and the arguments follow the
      // constructor's parameter order one for one.
      return new ActivityMealPlanBinding((CoordinatorLayout) rootView, btnAddMainToList,
          btnAddStaplesToList, btnChangePreferences, btnGeneratePlan, btnGeneratePrep,
          btnModeMinIngredients, btnModeVariety, btnPrepRetry, btnRegeneratePlan,
          btnSavePlanBottom, btnSavePlanTop, btnToggleList, chipsAllergens, chipsCalories,
          chipsCuisines, chipsDietary, chipsServings, mainItemsContainer, phaseLoading, phasePlan,
          phasePrefs, planDaysContainer, planEditControls, prepContentGroup, prepErrorGroup,
          prepLoadingGroup, prepRing, prepRingLabel, prepRingPct, prepSection, prepSectionsContainer,
          progressMeals, sliderPrepTime, staplesContainer, staplesSection, toggleBasketMode,
          toolbar, tvBasketSummary, tvListCount, tvLoadingEmoji, tvLoadingHint, tvLoadingSubHint,
          tvPlanSummary, tvPrepError, tvPrepLoading, tvPrepLoadingSub, tvPrepStorageHeader,
          tvPrepStorageTips, tvPrepTimeValue, tvStep1, tvStep1Dot, tvStep1Label, tvStep1Tick,
          tvStep2, tvStep2Dot, tvStep2Label, tvStep2Tick, tvStep3, tvStep3Dot, tvStep3Label,
          tvStep3Tick, tvStep4, tvStep4Dot, tvStep4Label, tvStep4Tick);
    }
    // getResourceName yields the full "package:type/entry" form. For example, a missing
    // btnAddMainToList gives "com.draletro:id/btnAddMainToList" in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break out of the labelled block. The message carries the resource
    // name rather than the raw integer held in id, which is easier to match against the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
