package com.draletro

import com.google.android.material.snackbar.Snackbar

/** Failure onMain post — surface a Snackbar with the error message. */
internal class LeaveOrDeleteFailure(
    private val activity: TeamListDetailActivity,
    private val e: Exception
) {
    fun run() {
        // Shows the exception message, or generic text if null; activity stays open.
        Snackbar.make(
            activity.binding.root,
            e.message ?: "Failed",
            Snackbar.LENGTH_LONG
        ).show()
    }
}
