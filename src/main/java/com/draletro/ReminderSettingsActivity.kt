/*
 * Lets the user edit one shopping list's deadline and reminder settings, then writes them back
 * through the shared ViewModel. The active list is observed, and each non-null emission refills
 * the form, replacing any unsaved edits. Pending edits live partly in fields (deadlineCal,
 * reminderHour, reminderMinute) and partly in widget state (switches, chips). saveSettings gathers
 * both into a copy of the list. Turning the reminder on may request notification permission, and a
 * denial switches it back off.
 */
package com.draletro

import android.Manifest
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.draletro.databinding.ActivityReminderSettingsBinding
import com.draletro.model.ShoppingList
import com.draletro.viewmodel.ShoppingViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ReminderSettingsActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener or observer can touch it.
     */
    private lateinit var binding: ActivityReminderSettingsBinding
    private val viewModel: ShoppingViewModel by viewModels()

    private var currentList: ShoppingList? = null
    /**
     * Null means no deadline; the save check and the warning note both treat null that way.
     */
    private var deadlineCal: java.util.Calendar? = null
    private var reminderHour   = 9
    private var reminderMinute = 0

    private val dateFormat = SimpleDateFormat("EEE d MMM yyyy", Locale.getDefault())
    private val timeFormat = SimpleDateFormat("h:mm a", Locale.getDefault())

    /**
     * Registered as a field initializer so it exists before the activity starts, as the result API
     * requires. Unchecking the switch on denial runs its change listener again, which hides the
     * options and refreshes the note.
     */
    private val notifPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (!granted) {
                Snackbar.make(binding.root,
                    "Notification permission needed for reminders",
                    Snackbar.LENGTH_LONG).show()
                binding.switchReminder.isChecked = false
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReminderSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Cream back arrow
        setSupportActionBar(binding.toolbar)
        // The up arrow is disabled so the action bar does not draw its own; the icon and handler
        // are set directly on the toolbar below.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.title = ""
        // Posted so it runs after the action bar setup in this method has been applied to the
        // toolbar.
        binding.toolbar.post {
            binding.toolbar.navigationIcon =
                androidx.core.content.ContextCompat.getDrawable(
                    this, R.drawable.ic_arrow_back_cream)
            binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        }

        observeActiveList()
        setupDeadlinePicker()
        setupTimePicker()
        setupReminderToggle()
        setupDailyToggle()
        setupDaysBeforeSelector()
        setupSaveButton()
    }

    // ── Load current list settings ────────────────────────────────
    private fun observeActiveList() {
        // Tied to this activity's lifecycle. Null emissions are ignored, so currentList keeps its
        // last value and stays null if none ever arrives.
        viewModel.activeList.observe(this) { list ->
            if (list != null) {
                currentList = list
                // Listeners are already attached when this runs, so setting the switches and chips
                // here fires their change listeners whenever a value changes, including the
                // permission request.
                populateFields(list)
            }
        }
    }

    private fun populateFields(list: ShoppingList) {
        // Deadline
        if (list.deadlineDate != null) {
            // Keeps the full stored timestamp, time of day included, so an unchanged deadline
            // saves back the same millis.
            deadlineCal = java.util.Calendar.getInstance().apply {
                timeInMillis = list.deadlineDate
            }
            binding.tvDeadlineDate.text = dateFormat.format(Date(list.deadlineDate))
            binding.tvDeadlineClear.visibility = View.VISIBLE
        } else {
            binding.tvDeadlineDate.text = "Not set"
            binding.tvDeadlineClear.visibility = View.GONE
        }

        // Reminder enabled
        binding.switchReminder.isChecked = list.reminderEnabled

        // Daily reminder toggle
        binding.switchDailyReminder.isChecked = list.reminderDaily

        // Reminder time
        reminderHour   = list.reminderTimeHour
        reminderMinute = list.reminderTimeMinute
        updateTimeLabel()

        // Days before
        updateDaysBefore(list.reminderDaysBefore)

        // Show/hide reminder options
        updateReminderVisibility(list.reminderEnabled)

        // Show/hide deadline note
        updateDeadlineRequiredNote(list.deadlineDate)
    }

    // ── Deadline date picker ──────────────────────────────────────
    private fun setupDeadlinePicker() {
        binding.layoutDeadline.setOnClickListener { showDeadlinePicker() }
        binding.tvDeadlineDate.setOnClickListener { showDeadlinePicker() }
        // Clears only the pending value; the stored deadline changes only when Save is pressed.
        binding.tvDeadlineClear.setOnClickListener {
            deadlineCal = null
            binding.tvDeadlineDate.text = "Not set"
            binding.tvDeadlineClear.visibility = View.GONE
            updateDeadlineRequiredNote(null)
        }
    }

    private fun showDeadlinePicker() {
        // Opens on the current deadline, or on today if there is none.
        val cal = deadlineCal ?: java.util.Calendar.getInstance()
        DatePickerDialog(this,
            R.style.PantryDatePicker,
            { _, year, month, day ->
                deadlineCal = java.util.Calendar.getInstance().apply {
                    set(year, month, day)
                }
                binding.tvDeadlineDate.text = dateFormat.format(deadlineCal!!.time)
                binding.tvDeadlineClear.visibility = View.VISIBLE
                updateDeadlineRequiredNote(deadlineCal!!.timeInMillis)
            },
            cal.get(java.util.Calendar.YEAR),
            cal.get(java.util.Calendar.MONTH),
            cal.get(java.util.Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * The warning shows only when there is no deadline and the reminder switch is on. It reads the
     * switch at call time, so callers must run it after the switch has changed.
     */
    private fun updateDeadlineRequiredNote(deadlineMs: Long?) {
        binding.tvDeadlineNote.text = if (deadlineMs == null &&
            binding.switchReminder.isChecked)
            "⚠️ Set a deadline date to enable reminders" else ""
    }

    // ── Reminder toggle ───────────────────────────────────────────
    private fun setupReminderToggle() {
        // Asking for permission does not wait for the answer. The options show at once and are
        // hidden again only if the launcher's denial handler unchecks the switch.
        binding.switchReminder.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) requestNotificationPermission()
            updateReminderVisibility(isChecked)
            updateDeadlineRequiredNote(deadlineCal?.timeInMillis)
        }
    }

    private fun updateReminderVisibility(enabled: Boolean) {
        binding.reminderOptionsGroup.visibility =
            if (enabled) View.VISIBLE else View.GONE
    }

    // ── Daily reminder toggle ─────────────────────────────────────
    private fun setupDailyToggle() {
        // The daily switch state is read directly when saving
    }

    // ── Time picker ───────────────────────────────────────────────
    private fun setupTimePicker() {
        binding.layoutTime.setOnClickListener { showTimePicker() }
        binding.tvReminderTime.setOnClickListener { showTimePicker() }
    }

    private fun showTimePicker() {
        // false selects 12-hour mode, matching the "h:mm a" label format.
        TimePickerDialog(this,
            { _, hour, minute ->
                reminderHour   = hour
                reminderMinute = minute
                updateTimeLabel()
            },
            reminderHour, reminderMinute, false).show()
    }

    private fun updateTimeLabel() {
        // Today's date only carries the hour and minute for formatting. Example: 14 and 5 display
        // as 2:05 PM, with the AM/PM text taken from the default locale.
        val cal = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, reminderHour)
            set(Calendar.MINUTE, reminderMinute)
        }
        binding.tvReminderTime.text = timeFormat.format(cal.time)
    }

    // ── Days before selector ──────────────────────────────────────
    private fun setupDaysBeforeSelector() {
        // Checking a chip runs updateDaysBefore, which unchecks the rest. Those uncheck events
        // fail the checked test, so they do not recurse.
        binding.chipOnDay.setOnCheckedChangeListener { _, checked ->
            if (checked) updateDaysBefore(0)
        }
        binding.chip1Day.setOnCheckedChangeListener { _, checked ->
            if (checked) updateDaysBefore(1)
        }
        binding.chip2Days.setOnCheckedChangeListener { _, checked ->
            if (checked) updateDaysBefore(2)
        }
        binding.chip3Days.setOnCheckedChangeListener { _, checked ->
            if (checked) updateDaysBefore(3)
        }
        binding.chip7Days.setOnCheckedChangeListener { _, checked ->
            if (checked) updateDaysBefore(7)
        }
    }

    /**
     * Keeps the chips mutually exclusive. A value outside 0, 1, 2, 3 and 7 leaves every chip
     * unchecked, and saving then yields 0.
     */
    private fun updateDaysBefore(days: Int) {
        binding.chipOnDay.isChecked  = days == 0
        binding.chip1Day.isChecked   = days == 1
        binding.chip2Days.isChecked  = days == 2
        binding.chip3Days.isChecked  = days == 3
        binding.chip7Days.isChecked  = days == 7
    }

    /**
     * chipOnDay is never tested. Either it or no chip being checked falls through to 0.
     */
    private fun getSelectedDaysBefore(): Int = when {
        binding.chip1Day.isChecked  -> 1
        binding.chip2Days.isChecked -> 2
        binding.chip3Days.isChecked -> 3
        binding.chip7Days.isChecked -> 7
        else                        -> 0
    }

    // ── Save ──────────────────────────────────────────────────────
    private fun setupSaveButton() {
        binding.btnSaveReminder.setOnClickListener { saveSettings() }
    }

    private fun saveSettings() {
        // Nothing is saved until a list has been observed.
        val list = currentList ?: return
        val reminderEnabled = binding.switchReminder.isChecked

        // Blocks an enabled reminder without a deadline. A deadline with the reminder off is still
        // allowed and saved.
        if (reminderEnabled && deadlineCal == null) {
            Snackbar.make(binding.root,
                "Please set a deadline date first",
                Snackbar.LENGTH_SHORT).show()
            return
        }

        // copy keeps every other list field unchanged, and a null deadlineCal clears the stored
        // deadline.
        val updated = list.copy(
            deadlineDate       = deadlineCal?.timeInMillis,
            reminderEnabled    = reminderEnabled,
            reminderDaysBefore = getSelectedDaysBefore(),
            reminderTimeHour   = reminderHour,
            reminderTimeMinute = reminderMinute,
            reminderDaily      = binding.switchDailyReminder.isChecked
        )
        viewModel.saveListSettings(updated)
        Toast.makeText(this,
            if (reminderEnabled) "Reminder set ✓" else "Settings saved",
            Toast.LENGTH_SHORT).show()
        // Closes straight after handing off the save, without waiting for it to finish.
        finish()
    }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (Tiramisu). On earlier
        // versions no request is made, and a request is launched only when the permission is not
        // already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
                notifPermissionLauncher.launch(
                    Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }
}
