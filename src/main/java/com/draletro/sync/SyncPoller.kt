package com.draletro.sync

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Background poller — runs SyncManager.sync() on an interval while started.
 */
class SyncPoller(private val context: Context, private val intervalMs: Long = 15_000) {
    private var job: Job? = null
    fun start() {
        // Repeated start calls keep a single loop running.
        if (job?.isActive == true) return
        // Each start makes a new scope that nothing else holds, so stop is the only way to end
        // this loop.
        job = CoroutineScope(Dispatchers.IO).launch {
            // Sync immediately, then once per interval. All failures here are best-effort.
            while (isActive) {
                try { SyncManager.sync(context) } catch (_: Exception) { /* next tick retries */ }
                delay(intervalMs)
            }
        }
    }
    /**
     * Cancellation lands at the next suspension point, so a sync already running may finish first.
     */
    fun stop() { job?.cancel(); job = null }
}
