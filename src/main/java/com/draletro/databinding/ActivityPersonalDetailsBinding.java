/*
 * Binds the activity_personal_details layout's ten required views to public final fields: avatar
 * views, a save button, four TextInputEditText fields, a Spinner and a toolbar. inflate builds the
 * layout from a LayoutInflater and delegates to bind. bind resolves each id below the given root
 * and fails fast on the first missing one. The binding sets no text, listeners or adapters, so the
 * code that uses it must fill and read every field itself.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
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

public final class ActivityPersonalDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * avatarImage, avatarInitial and avatarTapTarget are bound as three independent views. Nothing
   * here links their visibility or click handling.
   */
  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView avatarInitial;

  @NonNull
  public final FrameLayout avatarTapTarget;

  @NonNull
  public final MaterialButton btnSaveChanges;

  /**
   * The four TextInputEditText fields are plain references, and their text is read or written only
   * by the code holding this binding.
   */
  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etFirstName;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final TextInputEditText etSurname;

  /**
   * The binding gives the Spinner no adapter, so any choices it shows must be supplied elsewhere.
   */
  @NonNull
  public final Spinner spinnerCountryCode;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, reached only from bind once each of the ten views has been found.
   */
  private ActivityPersonalDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView avatarImage, @NonNull TextView avatarInitial,
      @NonNull FrameLayout avatarTapTarget, @NonNull MaterialButton btnSaveChanges,
      @NonNull TextInputEditText etEmail, @NonNull TextInputEditText etFirstName,
      @NonNull TextInputEditText etPhone, @NonNull TextInputEditText etSurname,
      @NonNull Spinner spinnerCountryCode, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.avatarInitial = avatarInitial;
    this.avatarTapTarget = avatarTapTarget;
    this.btnSaveChanges = btnSaveChanges;
    this.etEmail = etEmail;
    this.etFirstName = etFirstName;
    this.etPhone = etPhone;
    this.etSurname = etSurname;
    this.spinnerCountryCode = spinnerCountryCode;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPersonalDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is returned detached for the caller to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonalDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout's own root, which bind needs. A given parent still
    // shapes the layout params.
    View root = inflater.inflate(R.layout.activity_personal_details, parent, false);
    // addView is called only when asked, and then the parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The ten ids are tried in the order below. The first one not found stops the search and is the
   * one named in the exception.
   */
  @NonNull
  public static ActivityPersonalDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.avatarInitial;
      TextView avatarInitial = ViewBindings.findChildViewById(rootView, id);
      if (avatarInitial == null) {
        break missingId;
      }

      id = R.id.avatarTapTarget;
      FrameLayout avatarTapTarget = ViewBindings.findChildViewById(rootView, id);
      if (avatarTapTarget == null) {
        break missingId;
      }

      id = R.id.btnSaveChanges;
      MaterialButton btnSaveChanges = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveChanges == null) {
        break missingId;
      }

      id = R.id.etEmail;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etFirstName;
      TextInputEditText etFirstName = ViewBindings.findChildViewById(rootView, id);
      if (etFirstName == null) {
        break missingId;
      }

      id = R.id.etPhone;
      TextInputEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.etSurname;
      TextInputEditText etSurname = ViewBindings.findChildViewById(rootView, id);
      if (etSurname == null) {
        break missingId;
      }

      id = R.id.spinnerCountryCode;
      Spinner spinnerCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCountryCode == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast needs a CoordinatorLayout root and throws ClassCastException otherwise.
      return new ActivityPersonalDetailsBinding((CoordinatorLayout) rootView, avatarImage,
          avatarInitial, avatarTapTarget, btnSaveChanges, etEmail, etFirstName, etPhone, etSurname,
          spinnerCountryCode, toolbar);
    }
    // getResourceName yields a package:type/entry string for the message in place of the raw
    // integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
