/*
 * Holds the item_prep_stage layout: a LinearLayout root and its one required title TextView.
 * Either inflate overload builds the tree and calls bind. bind finds the title by id and, if it is
 * absent, throws with the id's resource name.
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

public final class ItemPrepStageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView prepStageTitle;

  private ItemPrepStageBinding(@NonNull LinearLayout rootView, @NonNull TextView prepStageTitle) {
    this.rootView = rootView;
    this.prepStageTitle = prepStageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrepStageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrepStageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached but with the parent's layout params; the root is added to the parent only
    // when attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.item_prep_stage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrepStageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.prepStageTitle;
      TextView prepStageTitle = ViewBindings.findChildViewById(rootView, id);
      // Jumps past the return to the error path, where id still holds R.id.prepStageTitle.
      if (prepStageTitle == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout; otherwise it throws
      // ClassCastException even though the title was found.
      return new ItemPrepStageBinding((LinearLayout) rootView, prepStageTitle);
    }
    // getResourceName gives a package:type/entry string, so the message ends in id/prepStageTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
