/*
 * Binds the registration layout, whose root is a LinearLayout, to eleven typed view fields: four
 * text inputs, a country-code spinner, three clickable views, a progress bar, a toolbar and a text
 * link. Inflation and binding run in that order: inflate builds R.layout.activity_register and
 * calls bind. bind either finds every required view or throws with the name of the first missing
 * one.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.draletro.R;

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * Unlike the two CoordinatorLayout-rooted bindings above, this root is a LinearLayout, and bind
   * casts to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnOtpEmail and btnOtpSms are typed as LinearLayout, not as buttons, so the views with these
   * IDs must be LinearLayouts and callers get only the LinearLayout API on them.
   */
  @NonNull
  public final LinearLayout btnOtpEmail;

  @NonNull
  public final LinearLayout btnOtpSms;

  @NonNull
  public final MaterialButton btnSendOtp;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etFirstName;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final TextInputEditText etSurname;

  @NonNull
  public final ProgressBar progressRegister;

  @NonNull
  public final Spinner spinnerCountryCode;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvGoToLogin;

  /**
   * Kept private; its only caller is bind, after every argument has passed its null check.
   */
  private ActivityRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnOtpEmail, @NonNull LinearLayout btnOtpSms,
      @NonNull MaterialButton btnSendOtp, @NonNull TextInputEditText etEmail,
      @NonNull TextInputEditText etFirstName, @NonNull TextInputEditText etPhone,
      @NonNull TextInputEditText etSurname, @NonNull ProgressBar progressRegister,
      @NonNull Spinner spinnerCountryCode, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvGoToLogin) {
    this.rootView = rootView;
    this.btnOtpEmail = btnOtpEmail;
    this.btnOtpSms = btnOtpSms;
    this.btnSendOtp = btnSendOtp;
    this.etEmail = etEmail;
    this.etFirstName = etFirstName;
    this.etPhone = etPhone;
    this.etSurname = etSurname;
    this.progressRegister = progressRegister;
    this.spinnerCountryCode = spinnerCountryCode;
    this.toolbar = toolbar;
    this.tvGoToLogin = tvGoToLogin;
  }

  /**
   * Returns the LinearLayout that was passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached from any parent; same as the three-argument form with null and false.
   */
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced directly for
   * addView.
   */
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false for attaching, so the view is added at most once, by the
    // explicit addView.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks eleven IDs in declaration order beneath rootView and builds the binding only when all
   * of them exist.
   */
  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break from this block bypasses the return and leaves id set to the lookup that came back
    // null.
    missingId: {
      id = R.id.btnOtpEmail;
      LinearLayout btnOtpEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnOtpEmail == null) {
        break missingId;
      }

      id = R.id.btnOtpSms;
      LinearLayout btnOtpSms = ViewBindings.findChildViewById(rootView, id);
      if (btnOtpSms == null) {
        break missingId;
      }

      id = R.id.btnSendOtp;
      MaterialButton btnSendOtp = ViewBindings.findChildViewById(rootView, id);
      if (btnSendOtp == null) {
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

      id = R.id.progressRegister;
      ProgressBar progressRegister = ViewBindings.findChildViewById(rootView, id);
      if (progressRegister == null) {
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

      id = R.id.tvGoToLogin;
      TextView tvGoToLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvGoToLogin == null) {
        break missingId;
      }

      // All eleven lookups succeeded here; the cast requires rootView to be a LinearLayout.
      return new ActivityRegisterBinding((LinearLayout) rootView, btnOtpEmail, btnOtpSms,
          btnSendOtp, etEmail, etFirstName, etPhone, etSurname, progressRegister,
          spinnerCountryCode, toolbar, tvGoToLogin);
    }
    // For example, if only tvGoToLogin is absent, id is R.id.tvGoToLogin here and the resource
    // name ends in id/tvGoToLogin.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing outright means no caller ever receives a binding with a null view field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
