/*
 * Wraps the item_saved_cookonce_hero layout, giving typed final references to its card root and
 * five child views. Both inflate overloads end in bind, which finds each child by ID in a fixed
 * order and throws on the first one absent. Only when all five are found does it cast the root and
 * call the private constructor, so no field of a built instance is null.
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

public final class ItemSavedCookonceHeroBinding implements ViewBinding {
  /**
   * Held as MaterialCardView because bind casts whatever root it is given to that type; a root of
   * another class fails there with ClassCastException.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout cookOnceCollage;

  @NonNull
  public final LinearLayout cookOnceInfo;

  @NonNull
  public final TextView cookOnceMeta;

  @NonNull
  public final TextView cookOnceName;

  @NonNull
  public final FrameLayout cookOnceRemove;

  private ItemSavedCookonceHeroBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout cookOnceCollage, @NonNull LinearLayout cookOnceInfo,
      @NonNull TextView cookOnceMeta, @NonNull TextView cookOnceName,
      @NonNull FrameLayout cookOnceRemove) {
    this.rootView = rootView;
    this.cookOnceCollage = cookOnceCollage;
    this.cookOnceInfo = cookOnceInfo;
    this.cookOnceMeta = cookOnceMeta;
    this.cookOnceName = cookOnceName;
    this.cookOnceRemove = cookOnceRemove;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSavedCookonceHeroBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached and gets no layout params built from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSavedCookonceHeroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout's own root rather than
    // parent, which is what bind needs. Passing parent still lets it build matching layout params.
    // With attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.item_saved_cookonce_hero, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSavedCookonceHeroBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it holding the first missing ID; if
    // cookOnceCollage and cookOnceInfo are both absent, only cookOnceCollage is reported.
    missingId: {
      id = R.id.cookOnceCollage;
      LinearLayout cookOnceCollage = ViewBindings.findChildViewById(rootView, id);
      if (cookOnceCollage == null) {
        break missingId;
      }

      id = R.id.cookOnceInfo;
      LinearLayout cookOnceInfo = ViewBindings.findChildViewById(rootView, id);
      if (cookOnceInfo == null) {
        break missingId;
      }

      id = R.id.cookOnceMeta;
      TextView cookOnceMeta = ViewBindings.findChildViewById(rootView, id);
      if (cookOnceMeta == null) {
        break missingId;
      }

      id = R.id.cookOnceName;
      TextView cookOnceName = ViewBindings.findChildViewById(rootView, id);
      if (cookOnceName == null) {
        break missingId;
      }

      id = R.id.cookOnceRemove;
      FrameLayout cookOnceRemove = ViewBindings.findChildViewById(rootView, id);
      if (cookOnceRemove == null) {
        break missingId;
      }

      return new ItemSavedCookonceHeroBinding((MaterialCardView) rootView, cookOnceCollage,
          cookOnceInfo, cookOnceMeta, cookOnceName, cookOnceRemove);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
