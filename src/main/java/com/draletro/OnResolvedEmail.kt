/*
 * Completes a login. It stores the resolved email if there is one, marks the user as logged in,
 * opens ListsActivity as a fresh task, and starts syncing, either directly with the email or after
 * resolving one from otpTarget.
 */
package com.draletro

import android.content.Intent
import android.content.SharedPreferences

class OnResolvedEmail(
    private val prefs: SharedPreferences.Editor,
    private val activity: OtpActivity
) : (String) -> Unit {
    override fun invoke(resolvedEmail: String) {
                if (resolvedEmail.isNotBlank()) prefs.putString("email", resolvedEmail)
                prefs.putBoolean("is_logged_in", true).apply()
                val intent = Intent(activity, ListsActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                activity.startActivity(intent)
                if (resolvedEmail.isNotBlank()) activity.kickInitialSync()
                else activity.resolveEmailByPhoneThenSync(activity.otpTarget)
    }
}
