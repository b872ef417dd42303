package com.draletro

/** Close the activity unless it is already finishing. */
internal class LeaveWithCopyFinish(private val activity: TeamListDetailActivity) {
    fun run() {
        // Guard skips a second finish when one is already under way.
        if (!activity.isFinishing) activity.finish()
    }
}
