/*
 * Wraps the item_saved_plan_hero layout, giving a card root and five children as public final
 * fields. bind resolves planCollage, then the savedPlan views, by ID and throws on the first
 * absent one. Only when all are found does it cast the root to MaterialCardView and construct the
 * instance. The field names match ItemSavedPlanBinding, but the root and remove view types differ,
 * so the two bindings cannot stand in for each other.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.draletro.R;

public final class ItemSavedPlanHeroBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Checked first in bind, so it is the one reported when it and any other view are missing
   * together.
   */
  @NonNull
  public final LinearLayout planCollage;

  @NonNull
  public final LinearLayout savedPlanInfo;

  @NonNull
  public final TextView savedPlanMeta;

  @NonNull
  public final TextView savedPlanName;

  @NonNull
  public final FrameLayout savedPlanRemove;

  private ItemSavedPlanHeroBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout planCollage, @NonNull LinearLayout savedPlanInfo,
      @NonNull TextView savedPlanMeta, @NonNull TextView savedPlanName,
      @NonNull FrameLayout savedPlanRemove) {
    this.rootView = rootView;
    this.planCollage = planCollage;
    this.savedPlanInfo = savedPlanInfo;
    this.savedPlanMeta = savedPlanMeta;
    this.savedPlanName = savedPlanName;
    this.savedPlanRemove = savedPlanRemove;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSavedPlanHeroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSavedPlanHeroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the card itself because attachToRoot is false; attaching happens only
    // through addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_saved_plan_hero, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSavedPlanHeroBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.planCollage;
      LinearLayout planCollage = ViewBindings.findChildViewById(rootView, id);
      if (planCollage == null) {
        break missingId;
      }

      id = R.id.savedPlanInfo;
      LinearLayout savedPlanInfo = ViewBindings.findChildViewById(rootView, id);
      if (savedPlanInfo == null) {
        break missingId;
      }

      id = R.id.savedPlanMeta;
      TextView savedPlanMeta = ViewBindings.findChildViewById(rootView, id);
      if (savedPlanMeta == null) {
        break missingId;
      }

      id = R.id.savedPlanName;
      TextView savedPlanName = ViewBindings.findChildViewById(rootView, id);
      if (savedPlanName == null) {
        break missingId;
      }

      id = R.id.savedPlanRemove;
      FrameLayout savedPlanRemove = ViewBindings.findChildViewById(rootView, id);
      if (savedPlanRemove == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the view handed to bind is not a
      // MaterialCardView.
      return new ItemSavedPlanHeroBinding((MaterialCardView) rootView, planCollage, savedPlanInfo,
          savedPlanMeta, savedPlanName, savedPlanRemove);
    }
    // id here is always one of the five R.id values assigned above, since this line is reached
    // only by a break that follows such an assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
