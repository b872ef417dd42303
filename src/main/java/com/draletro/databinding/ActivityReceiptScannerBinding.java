/*
 * Wraps the receipt scanner layout so callers get each of its seventeen ID'd child views as a
 * typed, non-null field instead of repeated findViewById calls. Either inflate overload builds the
 * view tree from R.layout.activity_receipt_scanner and hands it to bind. bind looks up every
 * required view in a fixed order and either returns a fully populated binding or throws, naming
 * the first ID it could not find. The fields never change after construction, and the root
 * CoordinatorLayout is returned by getRoot.
 */
package com.draletro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.google.android.material.textfield.TextInputEditText;
import com.draletro.R;

public final class ActivityReceiptScannerBinding implements ViewBinding {
  /**
   * Root of the bound layout, kept private and exposed only through getRoot; bind fills it by
   * casting whatever view it was given to CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public view field is final and set once by the private constructor, which only bind calls
   * after a null check, so callers can use these fields without checking for null.
   */
  @NonNull
  public final MaterialButton btnAddItem;

  @NonNull
  public final MaterialButton btnCamera;

  @NonNull
  public final MaterialButton btnGallery;

  @NonNull
  public final MaterialButton btnRescan;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final FrameLayout doneOverlay;

  @NonNull
  public final TextInputEditText etDate;

  @NonNull
  public final TextInputEditText etStore;

  @NonNull
  public final TextInputEditText etTotal;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final LinearLayout pickGroup;

  @NonNull
  public final LinearLayout reviewGroup;

  @NonNull
  public final RecyclerView rvReceiptItems;

  @NonNull
  public final LinearLayout scanningGroup;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvLinkedList;

  @NonNull
  public final TextView tvReconcileBanner;

  /**
   * Private so that the only way to get an instance is through bind, which ensures every argument
   * was found in the tree; the constructor itself only stores the references without checking
   * them.
   */
  private ActivityReceiptScannerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnAddItem, @NonNull MaterialButton btnCamera,
      @NonNull MaterialButton btnGallery, @NonNull MaterialButton btnRescan,
      @NonNull MaterialButton btnSubmit, @NonNull FrameLayout doneOverlay,
      @NonNull TextInputEditText etDate, @NonNull TextInputEditText etStore,
      @NonNull TextInputEditText etTotal, @NonNull ImageView ivPreview,
      @NonNull LinearLayout pickGroup, @NonNull LinearLayout reviewGroup,
      @NonNull RecyclerView rvReceiptItems, @NonNull LinearLayout scanningGroup,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvLinkedList,
      @NonNull TextView tvReconcileBanner) {
    this.rootView = rootView;
    this.btnAddItem = btnAddItem;
    this.btnCamera = btnCamera;
    this.btnGallery = btnGallery;
    this.btnRescan = btnRescan;
    this.btnSubmit = btnSubmit;
    this.doneOverlay = doneOverlay;
    this.etDate = etDate;
    this.etStore = etStore;
    this.etTotal = etTotal;
    this.ivPreview = ivPreview;
    this.pickGroup = pickGroup;
    this.reviewGroup = reviewGroup;
    this.rvReceiptItems = rvReceiptItems;
    this.scanningGroup = scanningGroup;
    this.toolbar = toolbar;
    this.tvLinkedList = tvLinkedList;
    this.tvReconcileBanner = tvReconcileBanner;
  }

  /**
   * Meets the ViewBinding contract with a narrowed CoordinatorLayout return type, and returns the
   * exact view that bind received.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment, so the returned root is detached and
   * the layout_ attributes on its XML element are not turned into LayoutParams.
   */
  @NonNull
  public static ActivityReceiptScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, optionally adds it to parent, then binds it; if attachToParent is true,
   * parent must be non-null or the addView call throws.
   */
  @NonNull
  public static ActivityReceiptScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build LayoutParams suited to parent's
    // type, while leaving the decision to add the view to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_receipt_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves all seventeen required views beneath rootView in declaration order and returns a
   * binding only when every lookup succeeds; rootView must be a CoordinatorLayout.
   */
  @NonNull
  public static ActivityReceiptScannerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out of this labeled block, which skips the return, so control falls
    // through to the exception below with id still holding the ID that failed.
    missingId: {
      // id is updated before every lookup because the code after the block reads it to name the
      // missing view.
      id = R.id.btnAddItem;
      MaterialButton btnAddItem = ViewBindings.findChildViewById(rootView, id);
      if (btnAddItem == null) {
        break missingId;
      }

      id = R.id.btnCamera;
      MaterialButton btnCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnCamera == null) {
        break missingId;
      }

      id = R.id.btnGallery;
      MaterialButton btnGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.btnRescan;
      MaterialButton btnRescan = ViewBindings.findChildViewById(rootView, id);
      if (btnRescan == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.doneOverlay;
      FrameLayout doneOverlay = ViewBindings.findChildViewById(rootView, id);
      if (doneOverlay == null) {
        break missingId;
      }

      id = R.id.etDate;
      TextInputEditText etDate = ViewBindings.findChildViewById(rootView, id);
      if (etDate == null) {
        break missingId;
      }

      id = R.id.etStore;
      TextInputEditText etStore = ViewBindings.findChildViewById(rootView, id);
      if (etStore == null) {
        break missingId;
      }

      id = R.id.etTotal;
      TextInputEditText etTotal = ViewBindings.findChildViewById(rootView, id);
      if (etTotal == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.pickGroup;
      LinearLayout pickGroup = ViewBindings.findChildViewById(rootView, id);
      if (pickGroup == null) {
        break missingId;
      }

      id = R.id.reviewGroup;
      LinearLayout reviewGroup = ViewBindings.findChildViewById(rootView, id);
      if (reviewGroup == null) {
        break missingId;
      }

      id = R.id.rvReceiptItems;
      RecyclerView rvReceiptItems = ViewBindings.findChildViewById(rootView, id);
      if (rvReceiptItems == null) {
        break missingId;
      }

      id = R.id.scanningGroup;
      LinearLayout scanningGroup = ViewBindings.findChildViewById(rootView, id);
      if (scanningGroup == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvLinkedList;
      TextView tvLinkedList = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkedList == null) {
        break missingId;
      }

      id = R.id.tvReconcileBanner;
      TextView tvReconcileBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvReconcileBanner == null) {
        break missingId;
      }

      // Reached only when all seventeen locals are non-null; the cast throws ClassCastException if
      // bind was handed a root of another type.
      return new ActivityReceiptScannerBinding((CoordinatorLayout) rootView, btnAddItem, btnCamera,
          btnGallery, btnRescan, btnSubmit, doneOverlay, etDate, etStore, etTotal, ivPreview,
          pickGroup, reviewGroup, rvReceiptItems, scanningGroup, toolbar, tvLinkedList,
          tvReconcileBanner);
    }
    // Turns the numeric ID into its full package:id/entry resource name; for example, if
    // btnAddItem and btnCamera are found but btnGallery is not, id is R.id.btnGallery here and the
    // message ends in id/btnGallery.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception means bind never returns a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
