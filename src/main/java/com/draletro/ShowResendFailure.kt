/*
 * Shows the message of a resend exception in a short snackbar.
 */
package com.draletro

import com.google.android.material.snackbar.Snackbar

internal fun showResendFailure(activity: OtpActivity, e: Exception) {
    Snackbar.make(activity.binding.root, "Failed to resend: ${e.message}", Snackbar.LENGTH_SHORT).show()
}
