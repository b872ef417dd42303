/*
 * Handles two broadcasts: a reminder alarm, which reads the list's unchecked items on an IO
 * coroutine and posts a notification summarizing them, and boot completion, which hands off to
 * ReminderScheduler.rescheduleAll to restore alarms. The list id from the intent extras is used
 * both as the notification id and as the request code of the tap intent. For lists with a daily
 * reminder, each firing schedules the next day's alarm.
 */
package com.draletro.reminder

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.draletro.MainActivity
import com.draletro.database.ShoppingDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Receives AlarmManager broadcasts and posts a notification with
 * the list of outstanding (unchecked) items.
 */
class ReminderReceiver : BroadcastReceiver() {

    companion object {
        const val CHANNEL_ID  = "shopping_reminders"
        const val EXTRA_LIST_ID   = "list_id"
        const val EXTRA_LIST_NAME = "list_name"
        const val ACTION_REMINDER = "com.draletro.REMINDER"
        const val ACTION_BOOT     = Intent.ACTION_BOOT_COMPLETED
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_REMINDER -> fireReminder(context, intent)
            ACTION_BOOT     -> ReminderScheduler.rescheduleAll(context)
        }
    }

    private fun fireReminder(context: Context, intent: Intent) {
        val listId   = intent.getLongExtra(EXTRA_LIST_ID, -1L)
        val listName = intent.getStringExtra(EXTRA_LIST_NAME) ?: "Shopping List"
        // A missing id extra reads as -1, so the method returns without posting a notification or
        // rescheduling.
        if (listId < 0) return

        // The database calls are synchronous, so they run on Dispatchers.IO rather than the main
        // thread where onReceive runs.
        CoroutineScope(Dispatchers.IO).launch {
            val db    = ShoppingDatabase.getDatabase(context)
            val items = db.shoppingItemDao().getItemsForListSync(listId)
                .filter { !it.isChecked }

            // Returning here also skips the daily reschedule below, so no next alarm is set from
            // this call.
            if (items.isEmpty()) return@launch   // all done — no notification

            // With 7 unchecked items, the body shows the first 5 lines followed by "+2 more…".
            val body = items.take(5).joinToString("\n") { "• ${it.name} ×${it.quantity}" }
                .let { if (items.size > 5) "$it\n+${items.size - 5} more…" else it }

            showNotification(context, listId, listName,
                title = "🛒 $listName — ${items.size} item${if (items.size != 1) "s" else ""} remaining",
                body  = body
            )

            // Re-schedule daily reminder if the list uses daily repeat
            val list = db.shoppingListDao().getListById(listId) ?: return@launch
            // scheduleDailyReminder sets only a single alarm for tomorrow, so each firing must set
            // the next one.
            if (list.reminderDaily) ReminderScheduler.scheduleDailyReminder(context, list)
        }
    }

    private fun showNotification(
        context: Context, listId: Long,
        listName: String, title: String, body: String
    ) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        ensureChannel(nm)

        // Tapping notification opens the app at this list
        val openApp = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("open_list_id", listId)
        }
        // FLAG_UPDATE_CURRENT replaces the extra on an existing PendingIntent with the same
        // request code, so the tap intent always carries this list's id.
        val pi = PendingIntent.getActivity(
            context, listId.toInt(), openApp,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_agenda)
            .setContentTitle(title)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentText(body)
            .setContentIntent(pi)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()

        // Reusing the list id replaces any earlier notification for the same list.
        nm.notify(listId.toInt(), notification)
    }

    private fun ensureChannel(nm: NotificationManager) {
        // Notification channels exist only from API 26, and creating one that already exists keeps
        // the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val ch = NotificationChannel(
                CHANNEL_ID, "Shopping Reminders",
                NotificationManager.IMPORTANCE_HIGH
            ).apply { description = "Reminds you of outstanding shopping items" }
            nm.createNotificationChannel(ch)
        }
    }
}
