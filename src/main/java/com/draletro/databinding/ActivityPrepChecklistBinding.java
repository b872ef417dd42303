/*
 * Binds the thirteen required views of the activity_prep_checklist layout to public final fields.
 * These are three LinearLayout groups, a sections container, a retry button, a toolbar and seven
 * TextViews. inflate creates the layout and passes its root to bind, and bind can also wrap an
 * existing view of this layout. bind looks each view up in a fixed order and throws with the name
 * of the first one missing. The groups are only bound here, so the calling code decides which
 * group is visible and fills every TextView.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.draletro.R;

public final class ActivityPrepChecklistBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnRetry;

  /**
   * contentGroup, errorGroup and loadingGroup are plain references. Nothing in this class keeps
   * them mutually exclusive, so switching between them is left to the caller.
   */
  @NonNull
  public final LinearLayout contentGroup;

  @NonNull
  public final LinearLayout errorGroup;

  @NonNull
  public final LinearLayout loadingGroup;

  /**
   * sectionsContainer starts as whatever the layout declares, because the binding adds no children
   * to it.
   */
  @NonNull
  public final LinearLayout sectionsContainer;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvLoadingMain;

  @NonNull
  public final TextView tvLoadingSub;

  @NonNull
  public final TextView tvPlanName;

  @NonNull
  public final TextView tvStorageHeader;

  @NonNull
  public final TextView tvStorageTips;

  @NonNull
  public final TextView tvTimeEstimate;

  /**
   * Private, so instances exist only after bind has found each of the thirteen views.
   */
  private ActivityPrepChecklistBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnRetry, @NonNull LinearLayout contentGroup,
      @NonNull LinearLayout errorGroup, @NonNull LinearLayout loadingGroup,
      @NonNull LinearLayout sectionsContainer, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvError, @NonNull TextView tvLoadingMain, @NonNull TextView tvLoadingSub,
      @NonNull TextView tvPlanName, @NonNull TextView tvStorageHeader,
      @NonNull TextView tvStorageTips, @NonNull TextView tvTimeEstimate) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.contentGroup = contentGroup;
    this.errorGroup = errorGroup;
    this.loadingGroup = loadingGroup;
    this.sectionsContainer = sectionsContainer;
    this.toolbar = toolbar;
    this.tvError = tvError;
    this.tvLoadingMain = tvLoadingMain;
    this.tvLoadingSub = tvLoadingSub;
    this.tvPlanName = tvPlanName;
    this.tvStorageHeader = tvStorageHeader;
    this.tvStorageTips = tvStorageTips;
    this.tvTimeEstimate = tvTimeEstimate;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrepChecklistBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back with no parent, and the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrepChecklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root instead of the parent, which bind
    // needs. The parent, if given, still provides layout params.
    View root = inflater.inflate(R.layout.activity_prep_checklist, parent, false);
    // Calls addView on the parent, so a true flag with a null parent fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are checked in the order below, starting with btnRetry and ending with tvTimeEstimate.
   * If tvError and tvPlanName were both absent, only tvError would be named.
   */
  @NonNull
  public static ActivityPrepChecklistBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.btnRetry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.contentGroup;
      LinearLayout contentGroup = ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      id = R.id.errorGroup;
      LinearLayout errorGroup = ViewBindings.findChildViewById(rootView, id);
      if (errorGroup == null) {
        break missingId;
      }

      id = R.id.loadingGroup;
      LinearLayout loadingGroup = ViewBindings.findChildViewById(rootView, id);
      if (loadingGroup == null) {
        break missingId;
      }

      id = R.id.sectionsContainer;
      LinearLayout sectionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (sectionsContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvLoadingMain;
      TextView tvLoadingMain = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingMain == null) {
        break missingId;
      }

      id = R.id.tvLoadingSub;
      TextView tvLoadingSub = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingSub == null) {
        break missingId;
      }

      id = R.id.tvPlanName;
      TextView tvPlanName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanName == null) {
        break missingId;
      }

      id = R.id.tvStorageHeader;
      TextView tvStorageHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageHeader == null) {
        break missingId;
      }

      id = R.id.tvStorageTips;
      TextView tvStorageTips = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageTips == null) {
        break missingId;
      }

      id = R.id.tvTimeEstimate;
      TextView tvTimeEstimate = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeEstimate == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast requires a CoordinatorLayout root and
      // throws ClassCastException otherwise.
      return new ActivityPrepChecklistBinding((CoordinatorLayout) rootView, btnRetry, contentGroup,
          errorGroup, loadingGroup, sectionsContainer, toolbar, tvError, tvLoadingMain, tvLoadingSub,
          tvPlanName, tvStorageHeader, tvStorageTips, tvTimeEstimate);
    }
    // The id held when the block was left is the missing view's. getResourceName renders it in
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
