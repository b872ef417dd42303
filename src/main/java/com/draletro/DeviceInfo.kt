/*
 * Collects device make, model, OS and app-version strings from Build and PackageManager. It keeps
 * a random UUID in private shared preferences so that every later call returns the same id. json
 * bundles all five values, calling each reader in turn.
 */
package com.draletro

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.util.Locale
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads device metadata and mints/caches a stable per-install id.
 */
object DeviceInfo {

    private const val DEVICE_PREFS = "device_prefs"

    /** Stable per-install UUID, created once and cached in prefs. */
    fun deviceId(context: Context): String {
        val prefs = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE)
        var id = prefs.getString("device_id", null)
        // A blank stored value is treated the same as a missing one and replaced.
        if (id.isNullOrBlank()) {
            id = UUID.randomUUID().toString()
            // apply writes in the background, but the in-memory preferences update at once, so the
            // next call reads this id.
            prefs.edit().putString("device_id", id).apply()
        }
        return id
    }

    fun model(): String = Build.MODEL?.trim().orEmpty()

    fun make(): String {
        val m = Build.MANUFACTURER?.trim().orEmpty()
        // Only the first character is uppercased, so "samsung" becomes "Samsung"; an empty
        // manufacturer stays empty.
        return m.replaceFirstChar { it.uppercase() }
    }

    /**
     * Yields text such as "Android 14 (SDK 34)", with "?" when RELEASE is null.
     */
    fun osVersion(): String =
        "Android ${Build.VERSION.RELEASE ?: "?"} (SDK ${Build.VERSION.SDK_INT})"

    fun appVersion(context: Context): String {
        return try {
            val pm: PackageManager = context.packageManager
            val info = pm.getPackageInfo(context.packageName, 0)
            "${info.versionName ?: "1.0"} (${info.versionCode})"
        } catch (e: Exception) { "1.0" }
    }

    /** All fields as one JSON object. */
    @Throws(JSONException::class)
    fun json(context: Context): JSONObject = JSONObject().apply {
        put("deviceId", deviceId(context))
        put("model", model())
        put("make", make())
        put("osVersion", osVersion())
        put("appVersion", appVersion(context))
    }
}
