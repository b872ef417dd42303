package com.draletro

import com.google.android.material.snackbar.Snackbar

/** Leaving failed. Clear the in-flight flag, surface the error via
 *  Snackbar, and restart polling. The activity stays open. */
internal class LeaveWithCopyFailure(
    private val activity: TeamListDetailActivity,
    private val e: Exception
) {
    /**
     * Returns whether polling was requeued; first poll waits pollIntervalOnline.
     */
    fun run(): Boolean {
        // Reset so the activity no longer counts a leave as in flight.
        activity.leaving = false
        Snackbar.make(
            activity.binding.root,
            e.message ?: "Couldn't leave — try again",
            Snackbar.LENGTH_LONG
        ).show()
        // Restart polling so the user sees current server state.
        return activity.pollHandler.postDelayed(activity.pollRunnable, activity.pollIntervalOnline)
    }
}
