/*
 * Saves a meal-plan snapshot for a user by POSTing JSON with the email, name and plan, then shows
 * a snackbar on the main thread chosen by status code. The network work runs on the caller's
 * dispatcher, so the caller must run this off the main thread.
 */
package com.draletro

import com.google.android.material.snackbar.Snackbar
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Posts the plan to /saved-plans/add and reports the result in a snackbar.
 * Any failure is treated as response code -1.
 */
internal suspend fun savePlan(
    email: String,
    name: String,
    snapshot: JSONObject,
    activity: MealPlanActivity
) {
    val code = try {
        val payload = JSONObject().apply {
            put("email", email)
            put("name", name)
            put("plan", snapshot)
        }
        val conn = (URL("https://meal-api.example/saved-plans/add")
            .openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            setRequestProperty("Content-Type", "application/json")
            doOutput = true
            connectTimeout = 15_000
            readTimeout = 20_000
        }
        // Auth must be applied before the body is written, because writing the output stream sends
        // the request headers.
        Auth.apply(conn)
        try {
            conn.outputStream.use { it.write(payload.toString().toByteArray()) }
            // responseCode returns 4xx and 5xx statuses without throwing, so 409 and 401 reach the
            // when below rather than the catch.
            val c = conn.responseCode
            // Both streams are closed quietly, and the response body is never read.
            try { conn.inputStream?.close() } catch (_: Exception) {}
            try { conn.errorStream?.close() } catch (_: Exception) {}
            c
        } finally {
            conn.disconnect()
        }
    } catch (e: Exception) {
        -1
    }
    // Snackbars must be shown on the main thread.
    withContext(Dispatchers.Main) {
        // Any other code, including -1 from a failure, shows the generic retry message.
        when (code) {
            200 -> Snackbar.make(
                activity.binding.root,
                "\"$name\" saved ✓",
                Snackbar.LENGTH_SHORT
            ).show()
            409 -> Snackbar.make(
                activity.binding.root,
                "Meal plan name already exists",
                Snackbar.LENGTH_SHORT
            ).show()
            401 -> Snackbar.make(
                activity.binding.root,
                "Please sign in again to save",
                Snackbar.LENGTH_LONG
            ).show()
            else -> Snackbar.make(
                activity.binding.root,
                "Couldn't save — try again",
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }
}
