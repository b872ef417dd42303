package com.draletro

/**
 * Polling continues until this runnable is removed from pollHandler, as RefreshErrorJob does.
 */
class PollRunnable(private val activity: TeamListDetailActivity) : Runnable {
    // Refreshes and reschedules itself; the delay depends on the last known online state.
    override fun run() { activity.refreshItems(); activity.pollHandler.postDelayed(this, if (activity.lastKnownOnline) activity.pollIntervalOnline else activity.pollIntervalOffline) }
}
