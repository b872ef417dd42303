package com.draletro

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

/**
 * Escalation with the chat transcript; true once the server has taken it. Callers must run this on
 * a background thread.
 */
internal fun HelpChatActivity.sendEscalation(em: String): Boolean {
    try {
        val turns = JSONArray()
            for ((role, content) in history) turns.put(
                JSONObject().put("role", role).put("content", content)
            )
            val body = JSONObject().put("email", em)
                .put("conversationId", conversationId ?: JSONObject.NULL)
                .put("messages", turns)
            val conn = (URL("$serverBase/support/escalate").openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                doOutput = true
                connectTimeout = 10_000
                readTimeout = 12_000
                setRequestProperty("Content-Type", "application/json")
                Auth.apply(this)
            }
        try {
            conn.outputStream.use { it.write(body.toString().toByteArray()) }
            // Reading responseCode sends the buffered body and waits for the server's reply. Dropping
            // this line lets disconnect() end the request before it is delivered.
            return conn.responseCode in 200..299
        } finally {
            conn.disconnect()
        }
    } catch (_: Exception) {
        // the caller tells the user that no one got the conversation
        return false
    }
}
