/*
 * Fetches one string field from a spend endpoint for a period, with any failure giving an empty
 * string.
 */
package com.draletro

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun SpendHistoryActivity.loadSpendText(period: String, cb: (String) -> Unit,
                                         endpoint: String, field: String) {
    val text = withContext(Dispatchers.IO) {
        try {
            val raw = httpGet("$serverBase$endpoint?email=${enc(email())}&period=$period${yearParam()}")
            JSONObject(raw ?: "{}").optString(field, "")
        } catch (e: Exception) { "" }
    }
    if (period != this.period) return
    // optString turns a JSON null into the text "null", so map it to empty.
    cb(if (text == "null") "" else text)
}
