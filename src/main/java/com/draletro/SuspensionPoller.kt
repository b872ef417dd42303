package com.draletro

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Lightweight poller entirely self-contained in its own class.
 *
 * While started, runs SuspensionGate.check(activity) right away and then
 * again every intervalMs (60 seconds by default) on the Main dispatcher,
 * until the activity is finishing. stop() cancels the Job.
 */
class SuspensionPoller(
    private val activity: Activity,
    private val intervalMs: Long = 60_000L
) {
    private var job: Job? = null

    fun start() {
        // Calling start() while a job is active is a no-op.
        if (job?.isActive == true) return
        // Main is required because check() touches the activity. It moves network work to IO
        // itself.
        job = CoroutineScope(Dispatchers.Main).launch {
            while (isActive) {
                try {
                    SuspensionGate.check(activity)
                } catch (e: Exception) {
                    // fail open — never crash the poller
                }
                // This stops right after the gate finishes the activity, without waiting another
                // interval.
                if (activity.isFinishing) break
                delay(intervalMs)
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }
}
