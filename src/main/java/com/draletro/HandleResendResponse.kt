/*
 * Turns a resend reply into UI state: 200 restarts the countdown, a locked body starts a lockout,
 * and other replies show the error.
 */
package com.draletro

import com.google.android.material.snackbar.Snackbar
import org.json.JSONObject

internal fun handleResendResponse(activity: OtpActivity, responseText: String, responseCode: Int) {
    // Unparseable bodies become an empty object, so every opt lookup below uses its default.
    val json = try { JSONObject(responseText) } catch (e: Exception) { JSONObject() }
    if (responseCode == 200) {
        activity.startCountdown()
    } else if (json.optBoolean("locked", false)) {
        val retry = json.optInt("retryAfterSeconds", 600).toLong()
        activity.startLockout(retry, json.optString("error", "Too many attempts."))
    } else {
        Snackbar.make(activity.binding.root, json.optString("error", "Failed to resend"), Snackbar.LENGTH_SHORT).show()
    }
}
