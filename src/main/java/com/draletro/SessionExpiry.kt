package com.draletro

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.draletro.sync.SyncManager
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Handles an expired login (HTTP 401 `{"auth":"required"}`).
 *
 * The first such 401 anywhere in the app funnels here: we end the local session
 * exactly as a manual logout does and drop the user back at the Welcome screen
 * with a notice.
 *
 * Only an explicit auth-expiry 401 triggers this; other codes and 401s with a
 * different or empty body pass through untouched.
 */
object SessionExpiry {

    /**
     * This stays set until reset(), so a burst of 401s from concurrent requests signs out only
     * once.
     */
    private val triggered = AtomicBoolean(false)

    /**
     * True only when [code]/[body] is the session-expiry response.
     * Matches a 401 whose JSON body has `"auth":"required"`.
     */
    fun isAuthRequired(code: Int, body: String?): Boolean {
        // A non-401 code, or a null or blank body, is never parsed.
        if (code != 401 || body.isNullOrBlank()) return false
        return try {
            // A body that is not JSON throws and counts as false. A missing key gives "", which
            // also counts as false.
            JSONObject(body).optString("auth") == "required"
        } catch (_: Exception) {
            false
        }
    }

    /** Re-arm the one-shot guard. */
    fun reset() = triggered.set(false)

    /**
     * If [code]/[body] indicate an expired session, end it and return true.
     */
    fun handle(code: Int, body: String?): Boolean {
        if (!isAuthRequired(code, body)) return false
        signOut()
        return true
    }

    /** End the local session and return to the Welcome screen. Idempotent. */
    fun signOut() {
        // Only the first caller gets past this, even across threads.
        if (!triggered.compareAndSet(false, true)) return
        val app = PantryApp.context ?: return

        // Tell the sync layer the session ended before the account data is wiped.
        val email = app.getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
            .getString("email", "") ?: ""
        SyncManager.markSessionEnded(app, email)

        // Same wipe as a manual logout.
        SessionStorage.clearForLogout(app)

        // Posted to the main looper because signOut can be called from any thread.
        Handler(Looper.getMainLooper()).post {
            // CLEAR_TASK with NEW_TASK empties the back stack. NEW_TASK also lets the app context
            // start it.
            val intent = Intent(app, WelcomeActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("session_expired", true)
            // Prefer the current activity; fall back to the app context.
            val act = PantryApp.currentActivity
            if (act != null && !act.isFinishing) {
                act.startActivity(intent)
                act.finish()
            } else {
                try { app.startActivity(intent) } catch (_: Exception) {}
            }
        }
    }
}
