/*
 * Wraps the inflated create-list screen and holds typed references to its eight child views, so
 * callers avoid repeated lookups. Both inflate methods inflate the layout and pass its root to
 * bind. bind resolves each child by id in a fixed order and stops with the name of the first
 * missing id. The private constructor only stores what bind found, so every public field is
 * non-null once an instance exists.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.draletro.R;

public final class ActivityCreateListBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which returns it typed as CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnCreate;

  @NonNull
  public final EditText etItems;

  @NonNull
  public final TextInputEditText etListName;

  @NonNull
  public final LinearLayout layoutDate;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvItemCount;

  @NonNull
  public final TextView tvItemsPlaceholder;

  @NonNull
  public final TextView tvListDate;

  private ActivityCreateListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnCreate, @NonNull EditText etItems,
      @NonNull TextInputEditText etListName, @NonNull LinearLayout layoutDate,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvItemCount,
      @NonNull TextView tvItemsPlaceholder, @NonNull TextView tvListDate) {
    this.rootView = rootView;
    this.btnCreate = btnCreate;
    this.etItems = etItems;
    this.etListName = etListName;
    this.layoutDate = layoutDate;
    this.toolbar = toolbar;
    this.tvItemCount = tvItemCount;
    this.tvItemsPlaceholder = tvItemsPlaceholder;
    this.tvListDate = tvListDate;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout's root layout_* attributes are not resolved against any
    // container. Layout params must come from whoever later adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so inflate returns the layout's own root, which
    // bind needs, rather than parent. Parent is still passed so layout params are generated for
    // the root.
    View root = inflater.inflate(R.layout.activity_create_list, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateListBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup skip the constructor. id is set before each lookup,
    // so after a break it holds the id that was not found.
    missingId: {
      id = R.id.btnCreate;
      MaterialButton btnCreate = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in declaration order and stop at the first null, so only the first missing
      // view is reported. For example, if btnCreate exists but etItems does not, the break leaves
      // id at R.id.etItems.
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.etItems;
      EditText etItems = ViewBindings.findChildViewById(rootView, id);
      if (etItems == null) {
        break missingId;
      }

      id = R.id.etListName;
      TextInputEditText etListName = ViewBindings.findChildViewById(rootView, id);
      if (etListName == null) {
        break missingId;
      }

      id = R.id.layoutDate;
      LinearLayout layoutDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutDate == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvItemCount;
      TextView tvItemCount = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCount == null) {
        break missingId;
      }

      id = R.id.tvItemsPlaceholder;
      TextView tvItemsPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvItemsPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvListDate;
      TextView tvListDate = ViewBindings.findChildViewById(rootView, id);
      if (tvListDate == null) {
        break missingId;
      }

      // The cast runs only after every child is found, so a root that is not a CoordinatorLayout
      // fails here with ClassCastException instead of the missing-view message.
      return new ActivityCreateListBinding((CoordinatorLayout) rootView, btnCreate, etItems,
          etListName, layoutDate, toolbar, tvItemCount, tvItemsPlaceholder, tvListDate);
    }
    // getResourceName turns the int id into a package:type/entry string, so the etItems example
    // yields a message ending in id/etItems.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
