package com.draletro

import org.json.JSONObject

/**
 * Fetch one store's detail for the selected period. Returns the parsed
 * JSON or null on any failure.
 */
internal suspend fun SpendHistoryActivity.fetchStoreDetail(name: String): JSONObject? = try {
    val raw = httpGet("$serverBase/spend/store?email=${enc(email())}&name=${enc(name)}&period=$period${yearParam()}")
    // Non-JSON bodies throw here, and the catch turns them into null.
    if (raw != null) JSONObject(raw) else null
} catch (_: Exception) { null }
