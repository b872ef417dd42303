/*
 * Collects the views of the voice input layout into a binding whose fields are all non-null once
 * built. inflate creates the tree and delegates to bind. bind resolves eleven children in
 * declaration order through ViewBindings.findChildViewById and throws on the first one that is
 * absent. Only then does the private constructor store the references, and getRoot returns the top
 * CoordinatorLayout of that tree.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.draletro.R;

public final class ActivityVoiceInputBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout approveRow;

  @NonNull
  public final MaterialButton btnAddToList;

  @NonNull
  public final MaterialButton btnRestart;

  @NonNull
  public final MaterialButton btnStop;

  /**
   * Typed as plain View, so only View methods are reachable without a cast; bind also accepts any
   * view with this id whatever its class, since the assignment to View cannot fail.
   */
  @NonNull
  public final View micWaveView;

  @NonNull
  public final RecyclerView rvVoiceItems;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvApprovalHint;

  @NonNull
  public final TextView tvInstruction;

  @NonNull
  public final TextView tvMicStatus;

  @NonNull
  public final TextView tvPartialResult;

  /**
   * Private so instances come only from bind after every lookup has passed; the three
   * MaterialButton and four TextView parameters are positional, so reordering them would swap
   * fields without a compile error.
   */
  private ActivityVoiceInputBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout approveRow, @NonNull MaterialButton btnAddToList,
      @NonNull MaterialButton btnRestart, @NonNull MaterialButton btnStop,
      @NonNull View micWaveView, @NonNull RecyclerView rvVoiceItems,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvApprovalHint,
      @NonNull TextView tvInstruction, @NonNull TextView tvMicStatus,
      @NonNull TextView tvPartialResult) {
    this.rootView = rootView;
    this.approveRow = approveRow;
    this.btnAddToList = btnAddToList;
    this.btnRestart = btnRestart;
    this.btnStop = btnStop;
    this.micWaveView = micWaveView;
    this.rvVoiceItems = rvVoiceItems;
    this.toolbar = toolbar;
    this.tvApprovalHint = tvApprovalHint;
    this.tvInstruction = tvInstruction;
    this.tvMicStatus = tvMicStatus;
    this.tvPartialResult = tvPartialResult;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoiceInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoiceInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned value is the new root and not the parent, while
    // parent still supplies fitting LayoutParams; attaching is done in the next step.
    View root = inflater.inflate(R.layout.activity_voice_input, parent, false);
    // When attachToParent is true, parent must not be null, or addView on it throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoiceInputBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each id assignment comes before its lookup, so a break leaves id naming the view that was
      // not found; for example, if only tvMicStatus is missing, nine lookups succeed and the
      // exception names R.id.tvMicStatus.
      id = R.id.approveRow;
      LinearLayout approveRow = ViewBindings.findChildViewById(rootView, id);
      if (approveRow == null) {
        break missingId;
      }

      id = R.id.btnAddToList;
      MaterialButton btnAddToList = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToList == null) {
        break missingId;
      }

      id = R.id.btnRestart;
      MaterialButton btnRestart = ViewBindings.findChildViewById(rootView, id);
      if (btnRestart == null) {
        break missingId;
      }

      id = R.id.btnStop;
      MaterialButton btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.micWaveView;
      View micWaveView = ViewBindings.findChildViewById(rootView, id);
      if (micWaveView == null) {
        break missingId;
      }

      id = R.id.rvVoiceItems;
      RecyclerView rvVoiceItems = ViewBindings.findChildViewById(rootView, id);
      if (rvVoiceItems == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvApprovalHint;
      TextView tvApprovalHint = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalHint == null) {
        break missingId;
      }

      id = R.id.tvInstruction;
      TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction == null) {
        break missingId;
      }

      id = R.id.tvMicStatus;
      TextView tvMicStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvMicStatus == null) {
        break missingId;
      }

      id = R.id.tvPartialResult;
      TextView tvPartialResult = ViewBindings.findChildViewById(rootView, id);
      if (tvPartialResult == null) {
        break missingId;
      }

      // Runs only after all eleven lookups succeed; the cast fails with ClassCastException if the
      // layout's top element is not a CoordinatorLayout.
      return new ActivityVoiceInputBinding((CoordinatorLayout) rootView, approveRow, btnAddToList,
          btnRestart, btnStop, micWaveView, rvVoiceItems, toolbar, tvApprovalHint, tvInstruction,
          tvMicStatus, tvPartialResult);
    }
    // getResourceName converts the numeric id into a package:type/entry string for the message,
    // and it throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
