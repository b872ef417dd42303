/*
 * Fetches an insight on the IO dispatcher, renders it, then refreshes the meter.
 */
package com.draletro

import android.widget.LinearLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SpendHistoryActivity.addAskCardInsights(out: LinearLayout, q: String, meter: UsageMeterView) {
    val insight = withContext(Dispatchers.IO) { postInsights(q) }
    // Old output is cleared before rendering.
    out.removeAllViews()
    renderInsight(out, insight)
    addAskCardRefreshMeter(meter, true)
}
