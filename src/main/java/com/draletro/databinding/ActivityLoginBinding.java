/*
 * Binds the login screen and exposes typed references to its email and SMS choices, input fields,
 * country-code spinner, progress bar, help text and toolbar. The two inflate overloads inflate the
 * same layout and always finish in bind. bind confirms every child exists before the private
 * constructor stores it. A missing child ends in a NullPointerException naming that child's
 * resource id, so a binding either has every reference or is never created.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.draletro.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Returned by getRoot; private so the root reference stays fixed for the binding's lifetime.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout btnLoginEmail;

  @NonNull
  public final LinearLayout btnLoginSms;

  @NonNull
  public final MaterialButton btnSendLoginOtp;

  @NonNull
  public final TextInputLayout emailBlock;

  @NonNull
  public final TextInputEditText etLoginTarget;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final LinearLayout phoneBlock;

  @NonNull
  public final ProgressBar progressLogin;

  @NonNull
  public final Spinner spinnerCountryCode;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvLoginHelp;

  private ActivityLoginBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout btnLoginEmail, @NonNull LinearLayout btnLoginSms,
      @NonNull MaterialButton btnSendLoginOtp, @NonNull TextInputLayout emailBlock,
      @NonNull TextInputEditText etLoginTarget, @NonNull TextInputEditText etPhone,
      @NonNull LinearLayout phoneBlock, @NonNull ProgressBar progressLogin,
      @NonNull Spinner spinnerCountryCode, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvLoginHelp) {
    this.rootView = rootView;
    this.btnLoginEmail = btnLoginEmail;
    this.btnLoginSms = btnLoginSms;
    this.btnSendLoginOtp = btnSendLoginOtp;
    this.emailBlock = emailBlock;
    this.etLoginTarget = etLoginTarget;
    this.etPhone = etPhone;
    this.phoneBlock = phoneBlock;
    this.progressLogin = progressLogin;
    this.spinnerCountryCode = spinnerCountryCode;
    this.toolbar = toolbar;
    this.tvLoginHelp = tvLoginHelp;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach. The root's layout_* attributes are therefore not
    // applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root gets matching layout params, but attachToRoot stays false so the
    // returned view is the layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // Attaching is done here by hand. A true flag with a null parent throws NullPointerException
    // at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup and read after the block. A break therefore reports the
    // exact view that findChildViewById returned null for.
    missingId: {
      id = R.id.btnLoginEmail;
      LinearLayout btnLoginEmail = ViewBindings.findChildViewById(rootView, id);
      // Checks stop at the first miss. For example, if btnLoginEmail and btnLoginSms are present
      // but btnSendLoginOtp is absent, id is R.id.btnSendLoginOtp when the break fires, and later
      // views go unchecked.
      if (btnLoginEmail == null) {
        break missingId;
      }

      id = R.id.btnLoginSms;
      LinearLayout btnLoginSms = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginSms == null) {
        break missingId;
      }

      id = R.id.btnSendLoginOtp;
      MaterialButton btnSendLoginOtp = ViewBindings.findChildViewById(rootView, id);
      if (btnSendLoginOtp == null) {
        break missingId;
      }

      id = R.id.emailBlock;
      TextInputLayout emailBlock = ViewBindings.findChildViewById(rootView, id);
      if (emailBlock == null) {
        break missingId;
      }

      id = R.id.etLoginTarget;
      TextInputEditText etLoginTarget = ViewBindings.findChildViewById(rootView, id);
      if (etLoginTarget == null) {
        break missingId;
      }

      id = R.id.etPhone;
      TextInputEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.phoneBlock;
      LinearLayout phoneBlock = ViewBindings.findChildViewById(rootView, id);
      if (phoneBlock == null) {
        break missingId;
      }

      id = R.id.progressLogin;
      ProgressBar progressLogin = ViewBindings.findChildViewById(rootView, id);
      if (progressLogin == null) {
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

      id = R.id.tvLoginHelp;
      TextView tvLoginHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginHelp == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed. The CoordinatorLayout cast can still throw
      // ClassCastException if bind is given a different root type.
      return new ActivityLoginBinding((CoordinatorLayout) rootView, btnLoginEmail, btnLoginSms,
          btnSendLoginOtp, emailBlock, etLoginTarget, etPhone, phoneBlock, progressLogin,
          spinnerCountryCode, toolbar, tvLoginHelp);
    }
    // Resolves the failing int id to its package:type/entry name so the exception message
    // identifies the missing view by its resource name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
