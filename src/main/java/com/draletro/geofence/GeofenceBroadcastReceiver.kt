/*
 * Turns geofence entry broadcasts into store arrival notifications, and on boot completion hands
 * off to GeofenceManager to restore the saved fences. onReceive drops events that are missing,
 * errored or not entries, then resolves each triggering fence's store name from the saved list and
 * passes it to notifyArrival. That method makes sure the channel exists and posts a notification
 * that opens the app's launch activity.
 */
package com.draletro.geofence

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent

/**
 * Receives store arrival events posted by the geofence PendingIntent.
 * Looks up the store name by the triggering geofence request ID and
 * posts a high-priority notification.
 */
class GeofenceBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A reboot drops every fence: the saved stores' fences are registered again.
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) { GeofenceManager.reregisterAll(context); return }
        // A null event means the intent carries no geofencing data, so the broadcast is ignored.
        val event = GeofencingEvent.fromIntent(intent) ?: return
        if (event.hasError()) {
            Log.e("Geofence", "event error code ${event.errorCode}")
            return
        }
        // Only entries notify; any other transition type is dropped here.
        if (event.geofenceTransition != Geofence.GEOFENCE_TRANSITION_ENTER) return

        val fences = event.triggeringGeofences ?: return
        for (fence in fences) {
            // Falls back to a generic label when the ID is no longer in the saved list, for
            // example after the store was removed.
            val storeName = GeofenceManager.nameForId(context, fence.requestId) ?: "your store"
            // The ID comes from the request ID's hash, so a repeat arrival at the same store
            // replaces its earlier notification instead of stacking.
            notifyArrival(context, fence.requestId.hashCode(), storeName)
        }
    }

    private fun notifyArrival(ctx: Context, notifId: Int, storeName: String) {
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from API 26; recreating one with the same ID on every arrival keeps
        // the existing channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            nm.createNotificationChannel(
                NotificationChannel(
                    "pantry_arrival", "Store arrival",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply { description = "Notifies you when you reach a store on your shopping list" }
            )
        }

        // This can be null, and then the notification is posted with no tap action.
        val intent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)
            ?.apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP) }

        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

        // Using notifId as the request code keeps each store's PendingIntent distinct.
        val pi = intent?.let { PendingIntent.getActivity(ctx, notifId, it, flags) }

        // The channel ID must match the one created above for the notification to show on API 26
        // and later.
        val notification = NotificationCompat.Builder(ctx, "pantry_arrival")
            .setSmallIcon(android.R.drawable.ic_dialog_map)
            .setContentTitle("You've arrived at $storeName")
            .setContentText("Tap to open your shopping list.")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pi)
            .build()

        nm.notify(notifId, notification)
    }
}
