/*
 * Fetches the "meals" array for a period, giving cb null when the request fails or the field is
 * absent.
 */
package com.draletro

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun SpendHistoryActivity.loadMealIdeas(period: String, cb: (JSONArray?) -> Unit) {
    val result = withContext(Dispatchers.IO) {
        try {
            val raw = httpGet("$serverBase/spend/meal-ideas?email=${enc(email())}&period=$period${yearParam()}")
            JSONObject(raw ?: "{}").optJSONArray("meals")
        } catch (e: Exception) { null }
    }
    // Skip cb if the user switched period mid-fetch.
    if (period != this.period) return
    cb(result)
}
