/*
 * Gives typed access to a layout whose root is itself the one TextView. The inflate overloads
 * build the view from R.layout.item_category_header and pass it to bind, which can also wrap a
 * view inflated elsewhere.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draletro.R;

public final class ItemCategoryHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvCategoryHeader;

  private ItemCategoryHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView tvCategoryHeader) {
    this.rootView = rootView;
    this.tvCategoryHeader = tvCategoryHeader;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout parameters without attaching the view; attaching
    // happens below only on request, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_category_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the header text, so both fields hold the same object; a root that is not a
    // TextView throws ClassCastException here.
    TextView tvCategoryHeader = (TextView) rootView;

    return new ItemCategoryHeaderBinding((TextView) rootView, tvCategoryHeader);
  }
}
