package com.draletro

import com.google.android.material.snackbar.Snackbar

class PhoneUpdatedCallback(private val activity: OtpActivity) : () -> Unit {
    /**
     * Runs after the phone update push: shows a confirmation, then closes this screen.
     */
    override fun invoke() {
        Snackbar.make(activity.binding.root, "Phone updated ✓", Snackbar.LENGTH_SHORT).show()
        activity.finish()
    }
}
