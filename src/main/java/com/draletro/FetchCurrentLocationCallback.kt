package com.draletro

import android.location.Location
import android.os.Handler
import kotlin.jvm.internal.Ref

/** Cancels the one-shot timeout and hands over the result exactly once. */
internal class FetchCurrentLocationCallback(
    private val settled: Ref.BooleanRef,
    private val handler: Handler,
    private val timeout: Runnable,
    private val onResult: (Location?) -> Unit,
    private val activity: StoreLocatorActivity,
) : (Location?) -> Unit {
    /**
     * Setting the flag before onResult runs means a repeated or re-entrant call returns without
     * delivering a second time.
     */
    override fun invoke(result: Location?) {
        // Only the first answer counts; a null fix falls back to the last-known location.
        if (!settled.element) {
            settled.element = true
            // Drops the pending timeout so it cannot fire after a result is delivered.
            handler.removeCallbacks(timeout)
            onResult(result ?: activity.lastKnownLocation())
        }
    }
}
