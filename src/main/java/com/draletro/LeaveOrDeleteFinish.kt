package com.draletro

/** Successful onMain post — close the activity. */
internal class LeaveOrDeleteFinish(private val activity: TeamListDetailActivity) {
    /**
     * Calls finish unconditionally, unlike LeaveWithCopyFinish which checks isFinishing first.
     */
    fun run() { activity.finish() }
}
