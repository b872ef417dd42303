/*
 * Applies a verify-code reply to the activity. On 200 it stores the change ticket or auth token
 * plus email, then reports success; otherwise it clears the boxes and either locks out or shows
 * the error. Loading is cleared first in every branch.
 */
package com.draletro

import com.google.android.material.snackbar.Snackbar
import org.json.JSONObject

internal fun handleVerifyResponse(activity: OtpActivity, responseCode: Int, responseText: String) {
    activity.setLoading(false)
    if (responseCode == 200) {
        try {
            val json = JSONObject(responseText)
            if (activity.isEmailChange()) {
                activity.changeTicket  = json.optString("change_ticket", "")
                activity.verifiedEmail = json.optString("email", "")
            } else {
                Auth.set(activity,json.optString("token"))
                activity.verifiedEmail = json.optString("email", "")
            }
        } catch (_: Exception) { }

        // Email change needs a ticket; without one the boxes are reset and success is not
        // reported.
        if (activity.isEmailChange() && activity.changeTicket.isBlank()) {
            Snackbar.make(
                activity.binding.root,
                "Couldn't verify that address. Please try again.",
                Snackbar.LENGTH_LONG
            ).show()
            activity.boxes.forEach { it.setText("") }
            activity.boxes[0].requestFocus()
            return
        }

        activity.onVerificationSuccess()

    } else {
        val json = try { JSONObject(responseText) } catch (_: Exception) { JSONObject() }
        val error     = json.optString("error", "Invalid code")
        val isLocked  = json.optBoolean("locked", false)
        // Boxes are cleared before both the lockout and the snackbar paths.
        activity.boxes.forEach { it.setText("") }

        if (isLocked) {
            val retry = json.optInt("retryAfterSeconds", 600).toLong()
            activity.startLockout(retry, error)
        } else {
            Snackbar.make(activity.binding.root, error, Snackbar.LENGTH_LONG).show()
            activity.boxes[0].requestFocus()
        }
    }
}
