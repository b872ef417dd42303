/*
 * Ends the loading state and shows a long snackbar with the exception's message.
 */
package com.draletro

import com.google.android.material.snackbar.Snackbar

fun RegisterActivity.sendOtpError(e: Exception) {
    setLoading(false)
    Snackbar.make(binding.root, "Network error: ${e.message}", Snackbar.LENGTH_LONG).show()
}
