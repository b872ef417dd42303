/*
 * GETs one support conversation for the given email and id, with Auth applied, and returns the
 * parsed JSON body or null.
 */
package com.draletro

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/** Background fetch of a conversation by id; null on failure. */
internal fun HelpChatActivity.fetchConversation(em: String, id: Int): JSONObject? {
    try {
            val url = URL(
                "$serverBase/support/conversation?email=" + URLEncoder.encode(em, "UTF-8") + "&id=" + id
            )
            val conn = (url.openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = 10_000
                readTimeout = 12_000
                Auth.apply(this)
            }
        // A non-2xx status yields null text, and the connection is disconnected even if reading
        // throws.
        val text = try {
            if (conn.responseCode in 200..299)
                conn.inputStream.bufferedReader().use { it.readText() } else null
        } finally {
            conn.disconnect()
        }
        return if (text != null) JSONObject(text) else null
    } catch (_: Exception) {
        // Network errors, timeouts and invalid JSON from the JSONObject constructor all end up
        // here as null.
        return null
    }
}
