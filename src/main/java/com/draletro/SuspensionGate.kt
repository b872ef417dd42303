package com.draletro

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.draletro.database.ShoppingDatabase
import com.draletro.sync.SyncManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Coarse, client-side suspension gate for the whole app.
 *
 * check(activity) GETs /auth/me?email=&device_id=. If the payload has
 * suspended OR device_revoked, it clears the local DB, the SyncManager state
 * and the session, then routes to WelcomeActivity and finishes the current
 * activity.
 *
 * FAIL-OPEN: any network error, non-2xx or unparseable payload simply does
 * nothing. We never sign out on an ambiguous result.
 *
 * On non-2xx responses the error body is read from errorStream and handed to
 * SessionExpiry together with the response code.
 */
object SuspensionGate {

    private const val SERVER_BASE = "https://shopping-backend.example"

    /** Safe to call from any coroutine; fail-open on every error path. */
    suspend fun check(activity: Activity) {
        val prefs = activity.getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
        val email = prefs.getString("email", "") ?: ""
        if (email.isBlank()) return // logged-out state, nothing to evaluate

        // Skip the evaluation entirely if registration started less than 60s ago.
        val registeredAt = prefs.getLong("registration_started_at", 0L)
        // A stored value of 0 means no registration is in progress. Otherwise, a start 10 s ago
        // gives 10_000 < 60_000, so the check is skipped.
        if (registeredAt > 0L &&
            System.currentTimeMillis() - registeredAt < 60_000L
        ) return

        val deviceId = DeviceInfo.deviceId(activity)

        // The HTTP work runs on IO. A null result means fail open, with no sign-out.
        val outcome = withContext(Dispatchers.IO) {
            var conn: HttpURLConnection? = null
            try {
                val encodedEmail = URLEncoder.encode(email, "UTF-8")
                val encodedDevice = URLEncoder.encode(deviceId, "UTF-8")
                val url =
                    "$SERVER_BASE/auth/me?email=$encodedEmail&device_id=$encodedDevice"

                conn = URL(url).openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                conn.connectTimeout = 8000
                conn.readTimeout = 10000

                com.draletro.Auth.apply(conn, activity)

                val code = conn.responseCode
                // Only 2xx responses produce a body to evaluate.
                val body = if (code in 200..299) {
                    conn.inputStream.bufferedReader().use { it.readText() }
                } else {
                    // Non-2xx: pass the error body to SessionExpiry, then fail open.
                    val err: String? = try {
                        conn.errorStream?.bufferedReader()?.use { it.readText() }
                    } catch (_: Exception) {
                        null
                    }
                    // SessionExpiry gets the code even when the error body is null.
                    SessionExpiry.handle(code, err)
                    null
                }
                body
            } catch (e: Exception) {
                null // network error -> fail open
            } finally {
                conn?.disconnect()
            }
        }

        if (outcome == null) return // fail open

        val json: JSONObject = try {
            JSONObject(outcome)
        } catch (e: Exception) {
            return // unparseable -> fail open
        }

        val suspended = json.optBoolean("suspended", false)
        val deviceRevoked = json.optBoolean("device_revoked", false)

        // && binds tighter than ||, so this returns when neither flag is set or the activity is
        // already finishing.
        if (!suspended && !deviceRevoked || activity.isFinishing) return

        // Each clear has its own try, so a database failure still lets the sync state be cleared.
        withContext(Dispatchers.IO) {
            try {
                ShoppingDatabase.getDatabase(activity).clearAllTables()
            } catch (e: Exception) {
                // worst case the data stays
            }
            try {
                SyncManager.clearSyncState(activity)
            } catch (_: Exception) {
            }
        }
        // The session is cleared even if either local clear above failed.
        SessionStorage.clearForLogout(activity)

        // The activity may have finished while the clears were suspended.
        if (activity.isFinishing) return
        val intent = Intent(activity, WelcomeActivity::class.java).apply {
            // CLEAR_TASK drops the back stack, so signed-in screens cannot be reached with Back.
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            // When both flags are set, suspended takes precedence.
            if (suspended) {
                putExtra("suspended", true)
            } else {
                putExtra("device_signed_out", true)
            }
        }
        activity.startActivity(intent)
        activity.finish()
    }
}
