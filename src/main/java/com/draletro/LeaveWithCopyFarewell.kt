package com.draletro

import com.google.android.material.snackbar.Snackbar

/** Leave succeeded. Show confirming copy + finish after a short pause
 *  so the user sees the outcome. */
internal class LeaveWithCopyFarewell(private val activity: TeamListDetailActivity) {
    /** @return `true` if the delayed finish was queued. */
    fun run(): Boolean {
        Snackbar.make(
            activity.binding.root,
            "You've left — a copy was saved to your lists",
            Snackbar.LENGTH_SHORT
        ).show()
        // False means postDelayed did not queue the finish.
        return activity.binding.root.postDelayed({
            // Re-checked after 900 ms; the activity may have closed meanwhile.
            if (!activity.isFinishing) activity.finish()
        }, 900)
    }
}
