package com.draletro.sync

import android.content.Context
import kotlinx.coroutines.delay

/**
 * Waits [delayMs], then runs one sync; failures are swallowed.
 */
suspend fun requestSyncAfterDelay(delayMs: Long, app: Context) {
    delay(delayMs)
    // A cancellation during delay still propagates; anything sync throws is dropped.
    try { SyncManager.sync(app) } catch (_: Exception) { }
}
