/*
 * Binds the dialog_join_team_list layout, whose only bound child is a text field, and exposes it
 * as etJoinCode. inflate creates the tree and calls bind. bind returns the binding only if that
 * field is found beneath the given root, and otherwise throws naming its id.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.R;

public final class DialogJoinTeamListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etJoinCode;

  private DialogJoinTeamListBinding(@NonNull LinearLayout rootView, @NonNull EditText etJoinCode) {
    this.rootView = rootView;
    this.etJoinCode = etJoinCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogJoinTeamListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogJoinTeamListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent without
    // adding it; attaching is left to the check below.
    View root = inflater.inflate(R.layout.dialog_join_team_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogJoinTeamListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.etJoinCode;
      EditText etJoinCode = ViewBindings.findChildViewById(rootView, id);
      if (etJoinCode == null) {
        break missingId;
      }

      // Because of the cast to LinearLayout, bind accepts only a root of that type. Any other root
      // fails here even after the lookup succeeds.
      return new DialogJoinTeamListBinding((LinearLayout) rootView, etJoinCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
