/*
 * Turns a send-code response into navigation: on 200 it launches OtpActivity with the verification
 * target and pending profile values as extras.
 */
package com.draletro

import android.content.Intent
import com.google.android.material.snackbar.Snackbar

/** Routes the user to the OTP screen on code 200, otherwise shows an error snackbar. */
fun showOtpResult(
    activity: PersonalDetailsActivity,
    code: Int,
    method: String?,
    email: String?,
    phone: String?,
    pendingEmail: String?,
    pendingPhone: String?,
    pendingCountry: String?
) {
    if (code == 200) {
        val intent = Intent(activity, OtpActivity::class.java).apply {
            putExtra("mode", "update_$method")
            // Any method except "email", null included, targets the phone by SMS; method "phone"
            // yields mode "update_phone".
            putExtra("otp_target", if (method == "email") email else phone)
            putExtra("otp_method", if (method == "email") "email" else "sms")
            putExtra("current_email", activity.originalEmail)
            // Null pending values are omitted, not stored as null extras.
            pendingEmail?.let   { putExtra("pending_email", it) }
            pendingPhone?.let   { putExtra("pending_phone", it) }
            pendingCountry?.let { putExtra("pending_country", it) }
        }
        activity.startActivity(intent)
    } else {
        Snackbar.make(activity.binding.root, "Couldn't send code (error $code)", Snackbar.LENGTH_LONG).show()
    }
}
