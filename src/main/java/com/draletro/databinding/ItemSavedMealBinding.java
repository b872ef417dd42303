/*
 * Wraps the item_saved_meal layout, holding its LinearLayout root and four child views as final
 * fields that cannot change after construction. Inflation routes through bind, which looks up the
 * info, meta, name and remove views by ID in that order and throws on the first one not found. An
 * instance therefore exists only when all four were present.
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

public final class ItemSavedMealBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout savedMealInfo;

  @NonNull
  public final TextView savedMealMeta;

  @NonNull
  public final TextView savedMealName;

  /**
   * A TextView here, unlike the FrameLayout remove views of the card-rooted bindings, so code
   * shared between them cannot treat the two alike.
   */
  @NonNull
  public final TextView savedMealRemove;

  private ItemSavedMealBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout savedMealInfo, @NonNull TextView savedMealMeta,
      @NonNull TextView savedMealName, @NonNull TextView savedMealRemove) {
    this.rootView = rootView;
    this.savedMealInfo = savedMealInfo;
    this.savedMealMeta = savedMealMeta;
    this.savedMealName = savedMealName;
    this.savedMealRemove = savedMealRemove;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSavedMealBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSavedMealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root; attaching is done by hand just after,
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_saved_meal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSavedMealBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.savedMealInfo;
      LinearLayout savedMealInfo = ViewBindings.findChildViewById(rootView, id);
      if (savedMealInfo == null) {
        break missingId;
      }

      id = R.id.savedMealMeta;
      TextView savedMealMeta = ViewBindings.findChildViewById(rootView, id);
      if (savedMealMeta == null) {
        break missingId;
      }

      id = R.id.savedMealName;
      TextView savedMealName = ViewBindings.findChildViewById(rootView, id);
      if (savedMealName == null) {
        break missingId;
      }

      id = R.id.savedMealRemove;
      TextView savedMealRemove = ViewBindings.findChildViewById(rootView, id);
      if (savedMealRemove == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ItemSavedMealBinding((LinearLayout) rootView, savedMealInfo, savedMealMeta,
          savedMealName, savedMealRemove);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
