/*
 * Opens OtpActivity in "reset" mode only when the call returned 200; other codes just end loading.
 * Name, surname and phone are reread and trimmed from the form rather than passed in.
 */
package com.draletro

import android.content.Intent

fun RegisterActivity.showConflictDialogResponse(
    code: Int,
    otpTarget: String,
    otpMethod: String,
    email: String
) {
    setLoading(false)
    if (code == 200) {
        val intent = Intent(this@showConflictDialogResponse, OtpActivity::class.java).apply {
            putExtra("otp_target", otpTarget)
            putExtra("otp_method", otpMethod)
            putExtra("first_name", binding.etFirstName.text.toString().trim())
            putExtra("surname", binding.etSurname.text.toString().trim())
            putExtra("email", email)
            putExtra("phone", binding.etPhone.text.toString().trim())
            // Keeps the text before the first space of the selected item; for example, "A B"
            // yields "A".
            val parts = binding.spinnerCountryCode.selectedItem.toString().split(" ")
            putExtra("country_code", parts.first().trim())
            putExtra("mode", "reset")
        }
        startActivity(intent)
    }
}
