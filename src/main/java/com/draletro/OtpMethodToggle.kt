package com.draletro

import android.view.View

/**
 * The email/SMS choice of the sign-in screens: a tap selects its button at full alpha, dims the
 * other and tells [onSelect]; [initial] is shown at once.
 */
internal fun setUpOtpMethodToggle(emailButton: View, smsButton: View, initial: String, onSelect: (String) -> Unit) {
    fun select(method: String) {
        onSelect(method)
        val sms = method == "sms"
        emailButton.isSelected = !sms
        smsButton.isSelected = sms
        emailButton.alpha = if (sms) 0.5f else 1f
        smsButton.alpha = if (sms) 1f else 0.5f
    }
    emailButton.setOnClickListener { select("email") }
    smsButton.setOnClickListener { select("sms") }
    select(initial)
}
