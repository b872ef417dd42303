/*
 * Reloads usage limits on the IO dispatcher, then shows the spend_insights cap.
 */
package com.draletro

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SpendHistoryActivity.addAskCardRefreshMeter(meter: UsageMeterView, force: Boolean) {
    val status = withContext(Dispatchers.IO) { UsageLimits.refresh(this@addAskCardRefreshMeter, force) }
    // A null status binds null.
    meter.bind(status?.capped("spend_insights"))
}
