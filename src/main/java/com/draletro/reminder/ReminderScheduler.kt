package com.draletro.reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.draletro.database.ShoppingDatabase
import com.draletro.model.ShoppingList
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Schedules, reschedules, and cancels AlarmManager alarms for each list's reminder.
 *
 * Scheduling logic:
 *  - The first alarm fires X days before the deadline at HH:MM
 *  - For a daily reminder, the receiver re-schedules the alarm for HH:MM on the next day
 *    each time it fires
 */
object ReminderScheduler {

    /** Call once per list (or after boot). Safe to call multiple times — idempotent. */
    fun scheduleReminder(context: Context, list: ShoppingList) {
        // Cancelling first makes repeated calls replace the alarm. It also clears the old alarm
        // when reminders are now disabled or the deadline has gone.
        cancelReminder(context, list.id)
        if (!list.reminderEnabled) return

        val deadline = list.deadlineDate ?: return  // no deadline → skip
        // Example: a deadline on the 10th with 18:30 and two days before gives the 8th at 18:30 in
        // local time.
        val triggerAt: Long = Calendar.getInstance().apply {
            timeInMillis = deadline
            set(Calendar.HOUR_OF_DAY, list.reminderTimeHour)
            set(Calendar.MINUTE, list.reminderTimeMinute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            // Go back N days
            add(Calendar.DAY_OF_YEAR, -list.reminderDaysBefore)
        }.timeInMillis

        // A trigger time already past schedules nothing, and any earlier alarm is already
        // cancelled; a daily reminder goes on from the next day instead.
        if (triggerAt <= System.currentTimeMillis()) {
            if (list.reminderDaily) scheduleDailyReminder(context, list)
            return  // too late to schedule
        }

        setAlarm(context, list.id, list.name, triggerAt)
    }

    fun scheduleDailyReminder(context: Context, list: ShoppingList) {
        val tomorrow = Calendar.getInstance().apply {
            // This is always the next calendar day, even if today's time has not passed yet.
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, list.reminderTimeHour)
            set(Calendar.MINUTE, list.reminderTimeMinute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        setAlarm(context, list.id, list.name, tomorrow.timeInMillis)
    }

    fun cancelReminder(context: Context, listId: Long) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Extras are not used when matching PendingIntents, so an empty name still finds the
        // alarm. FLAG_NO_CREATE returns null when none exists.
        val pi = buildPendingIntent(context, listId, "", PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
        pi?.let { am.cancel(it); it.cancel() }
    }

    /** Reschedules ALL reminders — call after device reboot. */
    fun rescheduleAll(context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            val db    = ShoppingDatabase.getDatabase(context)
            val lists = db.shoppingListDao().getAllListsSync()
            lists.filter { it.reminderEnabled }.forEach { list ->
                scheduleReminder(context, list)
            }
        }
    }

    // ── Private helpers ──────────────────────────────────────────────────────

    private fun setAlarm(context: Context, listId: Long, listName: String, triggerAt: Long) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pi = buildPendingIntent(context, listId, listName, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE) ?: return

        // From Android S, exact alarms need permission. Without it the alarm is inexact and may
        // fire late.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
            // Fall back to inexact alarm when exact alarms are not permitted
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi)
        } else {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi)
        }
    }

    private fun buildPendingIntent(
        context: Context, listId: Long, listName: String, flags: Int
    ): PendingIntent? {
        val intent = Intent(context, ReminderReceiver::class.java).apply {
            action = ReminderReceiver.ACTION_REMINDER
            putExtra(ReminderReceiver.EXTRA_LIST_ID,   listId)
            putExtra(ReminderReceiver.EXTRA_LIST_NAME, listName)
        }
        // The request code and action must match cancelReminder's lookup, or cancelling misses
        // this alarm.
        return PendingIntent.getBroadcast(context, listId.toInt(), intent, flags)
    }
}
