/*
 * Wraps the item_saved_plan layout with a LinearLayout root and four children, exposed as public
 * final fields. Both inflate overloads hand the inflated root to bind, which looks each child up
 * by ID in a fixed order and throws on the first one missing. The private constructor therefore
 * only ever receives non-null views.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.R;

public final class ItemSavedPlanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout savedPlanInfo;

  @NonNull
  public final TextView savedPlanMeta;

  @NonNull
  public final TextView savedPlanName;

  /**
   * A TextView in this layout, while ItemSavedPlanHeroBinding's field of the same name is a
   * FrameLayout.
   */
  @NonNull
  public final TextView savedPlanRemove;

  private ItemSavedPlanBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout savedPlanInfo, @NonNull TextView savedPlanMeta,
      @NonNull TextView savedPlanName, @NonNull TextView savedPlanRemove) {
    this.rootView = rootView;
    this.savedPlanInfo = savedPlanInfo;
    this.savedPlanMeta = savedPlanMeta;
    this.savedPlanName = savedPlanName;
    this.savedPlanRemove = savedPlanRemove;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSavedPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no attachment and no parent-derived layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSavedPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's own root, not parent, is returned and bound;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_saved_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSavedPlanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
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
      TextView savedPlanRemove = ViewBindings.findChildViewById(rootView, id);
      if (savedPlanRemove == null) {
        break missingId;
      }

      return new ItemSavedPlanBinding((LinearLayout) rootView, savedPlanInfo, savedPlanMeta,
          savedPlanName, savedPlanRemove);
    }
    // Reached only by a break, with id holding the first ID that lookup could not find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
