/*
 * Holds the item_prep_header layout, whose root view is itself the only bound TextView, so no
 * child lookup is needed. inflate builds the view and bind wraps it, storing the same TextView as
 * both root and prepHeader.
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

public final class ItemPrepHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView prepHeader;

  private ItemPrepHeaderBinding(@NonNull TextView rootView, @NonNull TextView prepHeader) {
    this.rootView = rootView;
    this.prepHeader = prepHeader;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrepHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrepHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating; a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.item_prep_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrepHeaderBinding bind(@NonNull View rootView) {
    // Rejects a null view with a message naming the parameter, before the cast below runs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // prepHeader and rootView are the same object; a root that is not a TextView throws
    // ClassCastException here.
    TextView prepHeader = (TextView) rootView;

    return new ItemPrepHeaderBinding((TextView) rootView, prepHeader);
  }
}
