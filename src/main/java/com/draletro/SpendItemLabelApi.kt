/*
 * Wraps three HTTP endpoints that handle item labels. fetchOptions reads the label choices for a
 * raw item line, saveLabel stores a choice by chain and raw text, and saveLineLabel stores one for
 * a single saved line by its id. Each call builds its own HttpURLConnection with 15-second connect
 * and read timeouts, passes it to Auth.apply, and disconnects it in a finally block, so no state
 * is shared between calls. Request and parsing failures inside each call's try are returned as
 * values rather than thrown: fetchOptions returns an empty Options, saveLabel returns -1 and
 * saveLineLabel returns false.
 */
package com.draletro

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

object SpendItemLabelApi {

    private const val BASE = "https://shopping-api.example"

    /**
     * Parsed reply of fetchOptions, and also the fallback that empty() builds with blank text, no
     * current label, false flags and no options.
     */
    data class Options(
        val truncatedNorm: String,
        val currentLabel: String?,
        val currentIsCustom: Boolean,
        val processed: Boolean,
        val options: List<String>
    )

    /** GET label options for one raw item line. */
    fun fetchOptions(email: String, chain: String?, raw: String): Options {
        /**
         * A null chain is sent as an empty chain parameter, and every value is URL-encoded so that
         * spaces or ampersands in raw stay inside their own parameter.
         */
        val url = URL(
            "$BASE/spend/item-options" +
                "?email=${URLEncoder.encode(email, "UTF-8")}" +
                "&chain=${URLEncoder.encode(chain ?: "", "UTF-8")}" +
                "&raw=${URLEncoder.encode(raw, "UTF-8")}"
        )
        try {
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            Auth.apply(conn)
            val code: Int
            // The body is read before the finally block disconnects. On a non-200 status nothing
            // is read, but code is still set, so the check below can return the fallback.
            val body = try {
                code = conn.responseCode
                if (code == 200)
                    conn.inputStream.bufferedReader().use { it.readText() } else ""
            } finally {
                conn.disconnect()
            }
            if (code != 200) return empty(raw)

            val j = JSONObject(body)
            val current = j.optJSONObject("current")
            val opts = j.optJSONArray("options") ?: JSONArray()
            // Blank entries are dropped, so options ["Milk", "", " "] become ["Milk"].
            val options = (0 until opts.length())
                .map { opts.optString(it) }
                .filter { it.isNotBlank() }
            // A missing or blank current label becomes null, and a missing current object makes
            // currentIsCustom false.
            return Options(
                truncatedNorm = j.optString("truncatedNorm", ""),
                currentLabel = current?.optString("label")?.ifBlank { null },
                currentIsCustom = current?.optBoolean("isCustom", false) ?: false,
                processed = j.optBoolean("processed", false),
                options = options
            )
        } catch (_: Exception) {
            // Network errors and malformed JSON both land here, so callers cannot tell them apart
            // from a reply that carried no data.
            return empty(raw)
        }
    }

    /** Save a choice. Returns number of past rows updated (0 if none), or -1 if the save failed. */
    fun saveLabel(
        email: String, chain: String, raw: String,
        label: String, isCustom: Boolean, applyToPast: Boolean
    ): Int {
        return try {
            val body = JSONObject()
            body.put("email", email)
            body.put("chain", chain)
            body.put("raw", raw)
            body.put("label", label)
            body.put("isCustom", isCustom)
            body.put("applyToPast", applyToPast)

            val conn = URL("$BASE/spend/item-label").openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", "application/json")
            conn.doOutput = true
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            Auth.apply(conn)
            try {
                // Opening the output stream connects, so Auth.apply and the request properties
                // must be set above this line. The body is encoded as UTF-8, Kotlin's default for
                // toByteArray.
                conn.outputStream.use { it.write(body.toString().toByteArray()) }

                val code = conn.responseCode
                val resp = if (code == 200)
                    conn.inputStream.bufferedReader().use { it.readText() } else ""
                // A missing updatedPast reads as 0; a failed save returns -1.
                if (code == 200) JSONObject(resp).optInt("updatedPast", 0) else -1
            } finally {
                conn.disconnect()
            }
        } catch (_: Exception) {
            -1
        }
    }

    /**
     * Save a label for one saved line only, identified by its id.
     * Returns true when the server answers with HTTP 200.
     */
    fun saveLineLabel(email: String, itemId: Int, label: String, isCustom: Boolean): Boolean {
        // Ids of zero or below are rejected without any network call.
        if (itemId <= 0) return false
        return try {
            val body = JSONObject()
            body.put("email", email)
            body.put("id", itemId)
            body.put("label", label)
            body.put("isCustom", isCustom)
            val conn = URL("$BASE/spend/line-label").openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", "application/json")
            conn.doOutput = true
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            Auth.apply(conn)
            val code = try {
                conn.outputStream.use { it.write(body.toString().toByteArray()) }
                conn.responseCode
            } finally {
                conn.disconnect()
            }
            // Only the status code decides the result, and the response body is never read.
            code == 200
        } catch (_: Exception) {
            false
        }
    }

    private fun empty(raw: String) =
        Options("", null, false, false, emptyList())
}
