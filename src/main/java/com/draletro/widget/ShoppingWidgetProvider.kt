/*
 * Renders home-screen widgets that list the unchecked items of the list whose id is stored as
 * active_list_id in shopping_prefs. Both onUpdate and updateAllWidgets route each widget id into
 * updateWidget. That method reads the preference on the calling thread, then queries the database
 * in an IO coroutine, builds RemoteViews and pushes them through AppWidgetManager.
 */
package com.draletro.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.draletro.MainActivity
import com.draletro.R
import com.draletro.database.ShoppingDatabase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShoppingWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach { id -> updateWidget(context, appWidgetManager, id) }
    }

    companion object {
        fun updateAllWidgets(context: Context) {
            val mgr = AppWidgetManager.getInstance(context)
            val ids = mgr.getAppWidgetIds(ComponentName(context, ShoppingWidgetProvider::class.java))
            if (ids.isNotEmpty()) {
                // A fresh provider instance is made only to reuse onUpdate, which keeps no state
                // of its own.
                ShoppingWidgetProvider().onUpdate(context, mgr, ids)
            }
        }

        fun updateWidget(context: Context, mgr: AppWidgetManager, widgetId: Int) {
            val prefs  = context.getSharedPreferences("shopping_prefs", Context.MODE_PRIVATE)
            // The default is -1 when nothing is stored; any id not above zero gives the Pantry
            // header and no items.
            val listId = prefs.getLong("active_list_id", -1L)

            // Database reads run on Dispatchers.IO in a scope tied to no lifecycle, so the work
            // outlives this call.
            CoroutineScope(Dispatchers.IO).launch {
                val db   = ShoppingDatabase.getDatabase(context)
                val list = if (listId > 0) db.shoppingListDao().getListById(listId) else null
                val items = if (listId > 0) {
                    // Only unchecked items feed both the remaining count and the rows.
                    db.shoppingItemDao().getItemsForListSync(listId).filter { !it.isChecked }
                } else emptyList()

                val views = RemoteViews(context.packageName, R.layout.widget_shopping_list)

                // Header
                views.setTextViewText(R.id.widgetListName, list?.name ?: "Pantry")
                views.setTextViewText(
                    R.id.widgetItemCount,
                    when (items.size) {
                        0    -> "All done! 🎉"
                        1    -> "1 item remaining"
                        else -> "${items.size} items remaining"
                    }
                )

                // Item rows — show up to 7
                val rows = items.take(7).joinToString("\n") { "• ${it.name}  ×${it.quantity}" }
                // For example, 10 unchecked items show seven rows followed by "+3 more…".
                val more = if (items.size > 7) "\n+${items.size - 7} more…" else ""
                views.setTextViewText(R.id.widgetItems, rows + more)

                // Tap opens app
                val intent = Intent(context, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                // Every widget uses request code 0, so with FLAG_UPDATE_CURRENT they all share one
                // PendingIntent.
                val pi = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                views.setOnClickPendingIntent(R.id.widgetRoot, pi)

                mgr.updateAppWidget(widgetId, views)
            }
        }
    }
}
