/*
 * Handles a failed refresh by status code: 404 or 403 ends the screen, and any other code,
 * including null, only marks the connection as lost.
 */
package com.draletro

import com.google.android.material.snackbar.Snackbar

class RefreshErrorJob(private val activity: TeamListDetailActivity, private val code: Int?) {
    fun execute() {
        // 404: list deleted, 403: access removed; both stop polling and close the screen.
        if (code == 404 || code == 403) {
            // Polling is cancelled first so no more refreshes run while the snackbar shows;
            // finishing waits 1800 ms and is skipped if the activity is already finishing.
            activity.pollHandler.removeCallbacks(activity.pollRunnable)
            val msg = if (code == 404) "This list was deleted by the owner" else "You've been removed from this list"
            Snackbar.make(activity.binding.root, msg, Snackbar.LENGTH_LONG).show()
            activity.binding.root.postDelayed({ if (!activity.isFinishing) activity.finish() }, 1800)
        } else {
            activity.binding.tvLiveStatus.text = "● Connection lost"
            activity.binding.tvLiveStatus.setTextColor(activity.getColor(R.color.pantry_muted))
        }
    }
}
