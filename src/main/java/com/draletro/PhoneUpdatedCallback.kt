/*
 * Confirms a phone update with a toast and closes the OTP screen.
 */
package com.draletro

import android.widget.Toast

class PhoneUpdatedCallback(private val activity: OtpActivity) : () -> Unit {
    override fun invoke() {
        Toast.makeText(activity, "Phone updated ✓", Toast.LENGTH_SHORT).show()
        activity.finish()
    }
}
