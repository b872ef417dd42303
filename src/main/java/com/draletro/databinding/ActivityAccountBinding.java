/*
 * Holds typed references to the views of the activity_account layout, whose root is a
 * CoordinatorLayout. Both inflate overloads inflate that layout and pass the root to bind. bind
 * looks up each required child by resource id in a fixed order and calls the private constructor
 * only once every one of them is found. If a view is missing, bind throws a NullPointerException
 * naming the first absent id. Every field is final and set once, so a binding keeps the views
 * found when bind ran.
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

/**
 * Instances come only from bind, because the constructor is private. getRoot fulfils ViewBinding
 * by returning the layout's root.
 */
public final class ActivityAccountBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed through getRoot rather than as a public field. bind obtains it
   * by casting the view it was given.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView accountAvatar;

  @NonNull
  public final TextView accountEmail;

  @NonNull
  public final TextView accountName;

  @NonNull
  public final MaterialButton btnCreateAccount;

  @NonNull
  public final MaterialButton btnDeleteAccount;

  @NonNull
  public final MaterialButton btnLogInInstead;

  @NonNull
  public final MaterialButton btnLogoutHub;

  @NonNull
  public final LinearLayout dangerZone;

  @NonNull
  public final LinearLayout guestPrompt;

  /**
   * Holds the nested binding for the included layout, not the include's view itself. bind creates
   * it from the view found under R.id.navInclude.
   */
  @NonNull
  public final IncludeLeftDrawerBinding navInclude;

  @NonNull
  public final LinearLayout rowAppInfo;

  @NonNull
  public final LinearLayout rowContactUs;

  @NonNull
  public final LinearLayout rowDevices;

  @NonNull
  public final LinearLayout rowFaq;

  @NonNull
  public final LinearLayout rowPackages;

  @NonNull
  public final LinearLayout rowPayment;

  @NonNull
  public final LinearLayout rowPersonalDetails;

  @NonNull
  public final LinearLayout rowPrivacy;

  @NonNull
  public final LinearLayout rowTerms;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityAccountBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView accountAvatar,
      @NonNull TextView accountEmail, @NonNull TextView accountName,
      @NonNull MaterialButton btnCreateAccount, @NonNull MaterialButton btnDeleteAccount,
      @NonNull MaterialButton btnLogInInstead, @NonNull MaterialButton btnLogoutHub,
      @NonNull LinearLayout dangerZone, @NonNull LinearLayout guestPrompt,
      @NonNull IncludeLeftDrawerBinding navInclude, @NonNull LinearLayout rowAppInfo,
      @NonNull LinearLayout rowContactUs, @NonNull LinearLayout rowDevices,
      @NonNull LinearLayout rowFaq, @NonNull LinearLayout rowPackages,
      @NonNull LinearLayout rowPayment, @NonNull LinearLayout rowPersonalDetails,
      @NonNull LinearLayout rowPrivacy, @NonNull LinearLayout rowTerms,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.accountAvatar = accountAvatar;
    this.accountEmail = accountEmail;
    this.accountName = accountName;
    this.btnCreateAccount = btnCreateAccount;
    this.btnDeleteAccount = btnDeleteAccount;
    this.btnLogInInstead = btnLogInInstead;
    this.btnLogoutHub = btnLogoutHub;
    this.dangerZone = dangerZone;
    this.guestPrompt = guestPrompt;
    this.navInclude = navInclude;
    this.rowAppInfo = rowAppInfo;
    this.rowContactUs = rowContactUs;
    this.rowDevices = rowDevices;
    this.rowFaq = rowFaq;
    this.rowPackages = rowPackages;
    this.rowPayment = rowPayment;
    this.rowPersonalDetails = rowPersonalDetails;
    this.rowPrivacy = rowPrivacy;
    this.rowTerms = rowTerms;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When a parent is given, LayoutInflater still uses it to
    // build layout parameters for the root, and attaching is left to the step below.
    View root = inflater.inflate(R.layout.activity_account, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if bind throws, the root may already have been added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityAccountBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id for the error.
    int id;
    // Leaving this labelled block by break skips the return and reaches the error path below.
    // Falling through to its end returns a complete binding.
    missingId: {
      id = R.id.accountAvatar;
      // findChildViewById searches the views below rootView, not rootView itself. A null result
      // means the layout lacks this id.
      TextView accountAvatar = ViewBindings.findChildViewById(rootView, id);
      if (accountAvatar == null) {
        break missingId;
      }

      id = R.id.accountEmail;
      TextView accountEmail = ViewBindings.findChildViewById(rootView, id);
      if (accountEmail == null) {
        break missingId;
      }

      id = R.id.accountName;
      TextView accountName = ViewBindings.findChildViewById(rootView, id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.btnCreateAccount;
      MaterialButton btnCreateAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateAccount == null) {
        break missingId;
      }

      id = R.id.btnDeleteAccount;
      MaterialButton btnDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAccount == null) {
        break missingId;
      }

      id = R.id.btnLogInInstead;
      MaterialButton btnLogInInstead = ViewBindings.findChildViewById(rootView, id);
      if (btnLogInInstead == null) {
        break missingId;
      }

      id = R.id.btnLogoutHub;
      MaterialButton btnLogoutHub = ViewBindings.findChildViewById(rootView, id);
      if (btnLogoutHub == null) {
        break missingId;
      }

      id = R.id.dangerZone;
      LinearLayout dangerZone = ViewBindings.findChildViewById(rootView, id);
      if (dangerZone == null) {
        break missingId;
      }

      id = R.id.guestPrompt;
      LinearLayout guestPrompt = ViewBindings.findChildViewById(rootView, id);
      if (guestPrompt == null) {
        break missingId;
      }

      id = R.id.navInclude;
      // Typed as View because only the nested binding is kept. If the view is absent, bind fails
      // here before IncludeLeftDrawerBinding.bind is reached.
      View navInclude = ViewBindings.findChildViewById(rootView, id);
      if (navInclude == null) {
        break missingId;
      }
      // The remaining lookups run only after this call returns, so if it throws, bind stops before
      // rowAppInfo is checked.
      IncludeLeftDrawerBinding binding_navInclude = IncludeLeftDrawerBinding.bind(navInclude);

      id = R.id.rowAppInfo;
      LinearLayout rowAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (rowAppInfo == null) {
        break missingId;
      }

      id = R.id.rowContactUs;
      LinearLayout rowContactUs = ViewBindings.findChildViewById(rootView, id);
      if (rowContactUs == null) {
        break missingId;
      }

      id = R.id.rowDevices;
      LinearLayout rowDevices = ViewBindings.findChildViewById(rootView, id);
      if (rowDevices == null) {
        break missingId;
      }

      id = R.id.rowFaq;
      LinearLayout rowFaq = ViewBindings.findChildViewById(rootView, id);
      if (rowFaq == null) {
        break missingId;
      }

      id = R.id.rowPackages;
      LinearLayout rowPackages = ViewBindings.findChildViewById(rootView, id);
      if (rowPackages == null) {
        break missingId;
      }

      id = R.id.rowPayment;
      LinearLayout rowPayment = ViewBindings.findChildViewById(rootView, id);
      if (rowPayment == null) {
        break missingId;
      }

      id = R.id.rowPersonalDetails;
      LinearLayout rowPersonalDetails = ViewBindings.findChildViewById(rootView, id);
      if (rowPersonalDetails == null) {
        break missingId;
      }

      id = R.id.rowPrivacy;
      LinearLayout rowPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (rowPrivacy == null) {
        break missingId;
      }

      id = R.id.rowTerms;
      LinearLayout rowTerms = ViewBindings.findChildViewById(rootView, id);
      if (rowTerms == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the passed view is a CoordinatorLayout. Any other root type throws
      // ClassCastException even when every child is found.
      return new ActivityAccountBinding((CoordinatorLayout) rootView, accountAvatar, accountEmail,
          accountName, btnCreateAccount, btnDeleteAccount, btnLogInInstead, btnLogoutHub,
          dangerZone, guestPrompt, binding_navInclude, rowAppInfo, rowContactUs, rowDevices, rowFaq,
          rowPackages, rowPayment, rowPersonalDetails, rowPrivacy, rowTerms, toolbar);
    }
    // Example: if accountAvatar and accountEmail are found but accountName is not, id still holds
    // R.id.accountName. The message then ends with that id's full name in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
