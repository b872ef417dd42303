package com.draletro

import org.json.JSONObject

/**
 * Fetch one item's spend for the selected period.
 * Returns the parsed JSON or null on any failure.
 */
internal suspend fun SpendHistoryActivity.fetchItemDetail(name: String): JSONObject? = try {
    val raw = httpGet("$serverBase/spend/item?email=${enc(email())}&name=${enc(name)}&period=$period${yearParam()}")
    // A null body and malformed JSON both end up as null.
    if (raw != null) JSONObject(raw) else null
} catch (_: Exception) { null }
