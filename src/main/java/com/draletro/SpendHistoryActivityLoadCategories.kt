package com.draletro

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

// A failed request yields null; results for a period that is no longer selected are dropped.
internal suspend fun SpendHistoryActivity.loadCategories(period: String, cb: (JSONArray?) -> Unit) {
    val result = withContext(Dispatchers.IO) {
        try {
            val raw = httpGet("$serverBase/spend/categories?email=${enc(email())}&period=$period${yearParam()}")
            // A null body becomes an empty object, giving null just as a missing key does.
            JSONObject(raw ?: "{}").optJSONArray("categories")
        } catch (e: Exception) { null }
    }
    // When the result is stale, cb is never called.
    if (period != this.period) return
    cb(result)
}
