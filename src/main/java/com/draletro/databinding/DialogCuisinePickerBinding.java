/*
 * Binds the dialog_cuisine_picker layout's list view and search field to typed fields. The
 * one-argument inflate passes a null parent and no attach, and inflate always delegates to bind.
 * bind either returns a binding with both views found or throws.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draletro.R;

public final class DialogCuisinePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView cuisineList;

  @NonNull
  public final EditText cuisineSearch;

  private DialogCuisinePickerBinding(@NonNull LinearLayout rootView, @NonNull ListView cuisineList,
      @NonNull EditText cuisineSearch) {
    this.rootView = rootView;
    this.cuisineList = cuisineList;
    this.cuisineSearch = cuisineSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCuisinePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCuisinePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView keeps the root's layout params from parent while
    // letting this method decide attachment. A null parent with attachToParent true throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_cuisine_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up cuisineList before cuisineSearch. If both are absent, the error names cuisineList,
   * because the first failure ends the search.
   */
  @NonNull
  public static DialogCuisinePickerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.cuisineList;
      ListView cuisineList = ViewBindings.findChildViewById(rootView, id);
      if (cuisineList == null) {
        break missingId;
      }

      id = R.id.cuisineSearch;
      EditText cuisineSearch = ViewBindings.findChildViewById(rootView, id);
      if (cuisineSearch == null) {
        break missingId;
      }

      return new DialogCuisinePickerBinding((LinearLayout) rootView, cuisineList, cuisineSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
