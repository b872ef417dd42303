/*
 * Registers and removes circular, enter-only, never-expiring geofences through Play services. It
 * keeps a JSON list of the registered stores in shared preferences, so the receiver can resolve
 * names and the fences can be rebuilt after a reboot. register saves a store only after Play
 * services accepts its fence, while remove drops the record once the removal task completes,
 * whether or not it succeeded. Every fence uses the same broadcast PendingIntent, so all
 * transitions reach GeofenceBroadcastReceiver.
 */
package com.draletro.geofence

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import org.json.JSONArray
import org.json.JSONObject

object GeofenceManager {

    /**
     * Radius in metres, as setCircularRegion expects.
     */
    const val RADIUS_M = 150f
    private const val PREFS = "geofence_prefs"
    private const val KEY_STORES = "active_geofences"
    private const val GEOFENCE_ACTION = "com.draletro.GEOFENCE_EVENT"

    private fun prefs(ctx: Context) =
        ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun client(ctx: Context) =
        LocationServices.getGeofencingClient(ctx.applicationContext)

    /**
     * Example: "Joe's Market", 40.71278, -74.006 becomes "pantry_Joe_s_Market_40_7128__74_0060",
     * because every character outside letters, digits and underscore turns into "_". The result is
     * capped at 96 characters.
     */
    fun idFor(name: String, lat: Double, lng: Double): String =
        "pantry_${name}_${"%.4f".format(lat)}_${"%.4f".format(lng)}"
            .replace(Regex("[^A-Za-z0-9_]"), "_")
            .take(96)

    /**
     * The same intent and request code 0 give back one shared PendingIntent on every call.
     */
    private fun pendingIntent(ctx: Context): PendingIntent {
        val intent = Intent(ctx.applicationContext, GeofenceBroadcastReceiver::class.java)
            .apply { action = GEOFENCE_ACTION }
        // From API 31 the intent must be mutable so Play services can attach the event extras that
        // GeofencingEvent.fromIntent reads.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or
            (if (android.os.Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0)
        return PendingIntent.getBroadcast(ctx.applicationContext, 0, intent, flags)
    }

    private fun buildGeofence(id: String, lat: Double, lng: Double) = Geofence.Builder()
        .setRequestId(id)
        .setCircularRegion(lat, lng, RADIUS_M)
        .setExpirationDuration(Geofence.NEVER_EXPIRE)
        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
        .build()

    fun register(
        ctx: Context,
        name: String,
        lat: Double,
        lng: Double,
        onResult: (ok: Boolean, error: String?) -> Unit
    ) {
        // Fine location is checked before anything is built, and the missing permission is
        // reported through the callback.
        if (!hasFine(ctx)) { onResult(false, "Location permission needed."); return }
        val id = idFor(name, lat, lng)
        // Initial trigger 0: no event for a device already inside the fence
        val request = GeofencingRequest.Builder()
            .setInitialTrigger(0)
            .addGeofence(buildGeofence(id, lat, lng))
            .build()
        try {
            // The store is persisted only in the success listener, so the saved list holds only
            // fences that Play services accepted.
            client(ctx).addGeofences(request, pendingIntent(ctx))
                .addOnSuccessListener { saveStore(ctx, id, name, lat, lng); onResult(true, null) }
                .addOnFailureListener { e -> onResult(false, e.message) }
        } catch (e: SecurityException) {
            // Adding fences without background location permission throws here, so that is the
            // cause reported to the caller.
            onResult(false, "Background location permission needed.")
        }
    }

    fun remove(ctx: Context, id: String, onResult: (Boolean) -> Unit = {}) {
        client(ctx).removeGeofences(listOf(id))
            .addOnCompleteListener { removeStore(ctx, id); onResult(it.isSuccessful) }
    }

    /**
     * The ID is recomputed from the inputs, so only an exact name and coordinate match counts as
     * registered.
     */
    fun isRegistered(ctx: Context, name: String, lat: Double, lng: Double) =
        stored(ctx).any { it.optString("id") == idFor(name, lat, lng) }

    /** Re-registers all stored geofences. */
    fun reregisterAll(ctx: Context) {
        if (!hasFine(ctx)) return
        val stores = stored(ctx)
        if (stores.isEmpty()) return
        // optDouble yields NaN when a record lacks lat or lng.
        val fences = stores.map {
            buildGeofence(it.optString("id"), it.optDouble("lat"), it.optDouble("lng"))
        }
        val req = GeofencingRequest.Builder()
            .setInitialTrigger(0)
            .addGeofences(fences)
            .build()
        // All fences go in one request, and re-adding a request ID replaces any fence already
        // registered under it.
        try { client(ctx).addGeofences(req, pendingIntent(ctx)) }
        catch (e: SecurityException) {}
    }

    // ── Store persistence ─────────────────────────────────────

    fun nameForId(ctx: Context, id: String): String? =
        stored(ctx).firstOrNull { it.optString("id") == id }?.optString("name")

    fun stored(ctx: Context): List<JSONObject> {
        val json = prefs(ctx).getString(KEY_STORES, "[]") ?: "[]"
        // Corrupt stored JSON is treated as an empty list instead of failing.
        val arr = try { JSONArray(json) } catch (e: Exception) { JSONArray() }
        // Entries that are not JSON objects are skipped.
        return (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
    }

    internal fun saveStore(ctx: Context, id: String, name: String, lat: Double, lng: Double) {
        // Dropping any record with the same ID first keeps one record per ID; a re-saved store
        // moves to the end.
        val list = stored(ctx).filter { it.optString("id") != id }.toMutableList()
        list.add(JSONObject().put("id", id).put("name", name).put("lat", lat).put("lng", lng))
        persist(ctx, list)
    }

    private fun removeStore(ctx: Context, id: String) =
        persist(ctx, stored(ctx).filter { it.optString("id") != id })

    private fun persist(ctx: Context, list: List<JSONObject>) {
        val arr = JSONArray(); list.forEach { arr.put(it) }
        // apply writes to disk in the background, but later reads through prefs see the new list
        // immediately.
        prefs(ctx).edit().putString(KEY_STORES, arr.toString()).apply()
    }

    // ── Permission helpers ────────────────────────────────────

    fun hasFine(ctx: Context) =
        ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * Below API 29 background access comes with the location grant, so the check returns true.
     */
    fun hasBackground(ctx: Context) =
        android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q ||
        ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
}
