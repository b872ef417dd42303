/*
 * Runs the same conversation GET as fetchConversation for the background poll, but with shorter
 * 8,000 ms connect and 10,000 ms read timeouts.
 */
package com.draletro

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/** GET of a conversation for the background poll; null on failure. */
internal fun HelpChatActivity.fetchPollData(em: String, id: Int): JSONObject? {
    try {
        val url = URL(
            "$serverBase/support/conversation?email=" + URLEncoder.encode(em, "UTF-8") + "&id=" + id
        )
        val conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 8_000
            readTimeout = 10_000
            Auth.apply(this)
        }
        // The body is read only for a 2xx status, and the finally block disconnects either way.
        val text = try {
            if (conn.responseCode in 200..299)
                conn.inputStream.bufferedReader().use { it.readText() } else null
        } finally {
            conn.disconnect()
        }
        return if (text != null) JSONObject(text) else null
    } catch (_: Exception) {
        // Any failure, including invalid JSON, returns null.
        return null
    }
}
