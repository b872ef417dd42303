package com.draletro

import org.json.JSONObject

/**
 * Fetch a link to a receipt's saved photo, or null when it has no photo
 * or anything fails.
 */
internal suspend fun SpendHistoryActivity.fetchReceiptImageUrl(em: String, receiptId: Int): String? = try {
    val raw = httpGet("$serverBase/spend/image?email=${enc(em)}&id=$receiptId")
    if (raw == null) {
        null
    } else {
        // A missing or blank url becomes null, so callers check only for null.
        val u = JSONObject(raw).optString("url", "")
        if (u.isBlank()) null else u
    }
} catch (_: Exception) { null }
