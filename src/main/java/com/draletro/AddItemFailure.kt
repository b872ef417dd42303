/*
 * Reports a failed item add in a long Snackbar on the activity's root view.
 */
package com.draletro

import com.google.android.material.snackbar.Snackbar

/** addItem threw — surface the error. */
internal class AddItemFailure(private val activity: TeamListDetailActivity, private val e: Exception) {
    fun run() {
        // Uses fixed text when the exception has no message.
        Snackbar.make(activity.binding.root, e.message ?: "Couldn't add", Snackbar.LENGTH_LONG).show()
    }
}
