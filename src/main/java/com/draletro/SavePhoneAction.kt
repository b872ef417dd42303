/*
 * Saves a verified phone and country code locally, then pushes the non-blank fields to the server
 * for the stored email and finishes through PhoneUpdatedCallback. If there is nothing to send or
 * no email, it simply finishes.
 */
package com.draletro

import android.content.Context
import android.content.SharedPreferences

class SavePhoneAction(
    private val newPhone: String,
    private val prefs: SharedPreferences.Editor,
    private val newCountry: String,
    private val activity: OtpActivity,
    private val currentEmail: String?
) : () -> Unit {
    override fun invoke() {
                if (newPhone.isNotBlank()) prefs.putString("phone", newPhone)
                if (newCountry.isNotBlank()) prefs.putString("country_code", newCountry)
                prefs.apply()

                val updateData = mutableMapOf<String, String>()
                if (newPhone.isNotBlank()) updateData["phone"] = newPhone
                if (newCountry.isNotBlank()) updateData["country_code"] = newCountry
                // The email stored in "user_prefs" wins over currentEmail, which is used only when
                // the stored value is missing.
                val targetEmail = (activity.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).getString("email", currentEmail) ?: currentEmail)!!
                if (updateData.isNotEmpty() && targetEmail.isNotBlank()) {
                    activity.pushUpdateToServer(targetEmail, updateData, PhoneUpdatedCallback(activity))
                } else activity.finish()
    }
}
