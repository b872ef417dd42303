/*
 * Connects the reminder settings layout to typed view references. Both inflate overloads build the
 * tree from R.layout.activity_reminder_settings and then hand it to bind. bind finds sixteen
 * required views under the root, and the private constructor stores them with the root in final
 * fields. Because every path goes through bind, any instance holds a CoordinatorLayout root and
 * sixteen non-null views. A layout missing any of those ids makes bind throw rather than return a
 * partial binding.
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
import com.google.android.material.chip.Chip;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.draletro.R;

public final class ActivityReminderSettingsBinding implements ViewBinding {
  /**
   * Root of the tree that every other field was found under. It is private and exposed only
   * through getRoot, and it is typed CoordinatorLayout because bind casts the root to that class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnSaveReminder;

  /**
   * The five chips are separate fields, each found by its own id. bind does not group them, so
   * code that treats them as a set has to collect them itself.
   */
  @NonNull
  public final Chip chip1Day;

  @NonNull
  public final Chip chip2Days;

  @NonNull
  public final Chip chip3Days;

  @NonNull
  public final Chip chip7Days;

  @NonNull
  public final Chip chipOnDay;

  @NonNull
  public final LinearLayout layoutDeadline;

  @NonNull
  public final LinearLayout layoutTime;

  @NonNull
  public final LinearLayout reminderOptionsGroup;

  @NonNull
  public final SwitchMaterial switchDailyReminder;

  @NonNull
  public final SwitchMaterial switchReminder;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvDeadlineClear;

  @NonNull
  public final TextView tvDeadlineDate;

  @NonNull
  public final TextView tvDeadlineNote;

  @NonNull
  public final TextView tvReminderTime;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument. The
   * constructor checks nothing itself.
   */
  private ActivityReminderSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnSaveReminder, @NonNull Chip chip1Day, @NonNull Chip chip2Days,
      @NonNull Chip chip3Days, @NonNull Chip chip7Days, @NonNull Chip chipOnDay,
      @NonNull LinearLayout layoutDeadline, @NonNull LinearLayout layoutTime,
      @NonNull LinearLayout reminderOptionsGroup, @NonNull SwitchMaterial switchDailyReminder,
      @NonNull SwitchMaterial switchReminder, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvDeadlineClear, @NonNull TextView tvDeadlineDate,
      @NonNull TextView tvDeadlineNote, @NonNull TextView tvReminderTime) {
    this.rootView = rootView;
    this.btnSaveReminder = btnSaveReminder;
    this.chip1Day = chip1Day;
    this.chip2Days = chip2Days;
    this.chip3Days = chip3Days;
    this.chip7Days = chip7Days;
    this.chipOnDay = chipOnDay;
    this.layoutDeadline = layoutDeadline;
    this.layoutTime = layoutTime;
    this.reminderOptionsGroup = reminderOptionsGroup;
    this.switchDailyReminder = switchDailyReminder;
    this.switchReminder = switchReminder;
    this.toolbar = toolbar;
    this.tvDeadlineClear = tvDeadlineClear;
    this.tvDeadlineDate = tvDeadlineDate;
    this.tvDeadlineNote = tvDeadlineNote;
    this.tvReminderTime = tvReminderTime;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same root object on every call for the life of the binding.
    return rootView;
  }

  @NonNull
  public static ActivityReminderSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left unattached, so
    // placing it is up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReminderSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root. With true, inflate would return
    // parent, and bind would search from, and cast, the wrong view.
    View root = inflater.inflate(R.layout.activity_reminder_settings, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the add, so a layout missing a view still throws even though its root is
    // already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityReminderSettingsBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order. If both btnSaveReminder and toolbar were absent, the exception
      // would name only btnSaveReminder's id.
      id = R.id.btnSaveReminder;
      MaterialButton btnSaveReminder = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveReminder == null) {
        break missingId;
      }

      id = R.id.chip1Day;
      Chip chip1Day = ViewBindings.findChildViewById(rootView, id);
      if (chip1Day == null) {
        break missingId;
      }

      id = R.id.chip2Days;
      Chip chip2Days = ViewBindings.findChildViewById(rootView, id);
      if (chip2Days == null) {
        break missingId;
      }

      id = R.id.chip3Days;
      Chip chip3Days = ViewBindings.findChildViewById(rootView, id);
      if (chip3Days == null) {
        break missingId;
      }

      id = R.id.chip7Days;
      Chip chip7Days = ViewBindings.findChildViewById(rootView, id);
      if (chip7Days == null) {
        break missingId;
      }

      id = R.id.chipOnDay;
      Chip chipOnDay = ViewBindings.findChildViewById(rootView, id);
      if (chipOnDay == null) {
        break missingId;
      }

      id = R.id.layoutDeadline;
      LinearLayout layoutDeadline = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeadline == null) {
        break missingId;
      }

      id = R.id.layoutTime;
      LinearLayout layoutTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutTime == null) {
        break missingId;
      }

      id = R.id.reminderOptionsGroup;
      LinearLayout reminderOptionsGroup = ViewBindings.findChildViewById(rootView, id);
      if (reminderOptionsGroup == null) {
        break missingId;
      }

      id = R.id.switchDailyReminder;
      SwitchMaterial switchDailyReminder = ViewBindings.findChildViewById(rootView, id);
      if (switchDailyReminder == null) {
        break missingId;
      }

      id = R.id.switchReminder;
      SwitchMaterial switchReminder = ViewBindings.findChildViewById(rootView, id);
      if (switchReminder == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvDeadlineClear;
      TextView tvDeadlineClear = ViewBindings.findChildViewById(rootView, id);
      if (tvDeadlineClear == null) {
        break missingId;
      }

      id = R.id.tvDeadlineDate;
      TextView tvDeadlineDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDeadlineDate == null) {
        break missingId;
      }

      id = R.id.tvDeadlineNote;
      TextView tvDeadlineNote = ViewBindings.findChildViewById(rootView, id);
      if (tvDeadlineNote == null) {
        break missingId;
      }

      id = R.id.tvReminderTime;
      TextView tvReminderTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReminderTime == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The cast throws ClassCastException if
      // rootView is not a CoordinatorLayout.
      return new ActivityReminderSettingsBinding((CoordinatorLayout) rootView, btnSaveReminder,
          chip1Day, chip2Days, chip3Days, chip7Days, chipOnDay, layoutDeadline, layoutTime,
          reminderOptionsGroup, switchDailyReminder, switchReminder, toolbar, tvDeadlineClear,
          tvDeadlineDate, tvDeadlineNote, tvReminderTime);
    }
    // Converts the int id into its full resource name, so the message names the view instead of
    // showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means no binding with a null field can exist, and callers see the error at bind
    // time rather than at first use of the view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
