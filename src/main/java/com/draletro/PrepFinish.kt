/*
 * Handles a finished prep-plan request: a result with ok true is rendered with ticks cleared, and
 * anything else shows a timeout or failure message.
 */
package com.draletro

import org.json.JSONObject

internal suspend fun MealPlanActivity.finishPrep(result: JSONObject?, errMsg: String?) {
    if (result != null && result.optBoolean("ok")) {
        prepTicks = mutableSetOf()
        renderPrep(result)
        return
    }
    val msg = errMsg ?: ""
    if (msg.contains("timed out", ignoreCase = true) || msg.isBlank()) {
        showPrepError("That took too long or the connection dropped. Please try again.")
    } else {
        showPrepError("Couldn't build the prep plan: $msg")
    }
}
