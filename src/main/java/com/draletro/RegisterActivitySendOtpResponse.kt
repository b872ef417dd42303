/*
 * Handles the send-otp status code on the main dispatcher. Loading ends first. Only a 200 opens
 * OtpActivity with every registration field, while any other code shows a retry snackbar.
 */
package com.draletro

import android.content.Intent
import com.google.android.material.snackbar.Snackbar

fun RegisterActivity.sendOtpResponse(
    responseCode: Int,
    otpTarget: String,
    otpMethod: String,
    firstName: String,
    surname: String,
    email: String,
    phone: String,
    countryCode: String
) {
    setLoading(false)
    if (responseCode == 200) {
        val intent = Intent(this@sendOtpResponse, OtpActivity::class.java).apply {
            putExtra("otp_target", otpTarget)
            putExtra("otp_method", otpMethod)
            putExtra("first_name", firstName)
            putExtra("surname", surname)
            putExtra("email", email)
            putExtra("phone", phone)
            putExtra("country_code", countryCode)
            // Marks the OTP screen as a registration flow.
            putExtra("mode", "register")
        }
        startActivity(intent)
    } else {
        Snackbar.make(binding.root, "Failed to send code. Try again.", Snackbar.LENGTH_LONG).show()
    }
}
