/*
 * Builds a JSON body with the email and conversation id and POSTs it to the server's support
 * endpoint on the IO dispatcher. Before anything is written, the connection is passed to
 * Auth.apply.
 */
package com.draletro

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// Tells the server that the conversation was resolved; failures are ignored.
suspend fun resolveConversation(em: String, id: Int, activity: HelpChatActivity) {
    withContext(Dispatchers.IO) {
        try {
            val body = JSONObject().put("email", em).put("conversationId", id)
            val conn = URL("${activity.serverBase}/support/ai-resolved").openConnection() as HttpURLConnection
            conn.requestMethod = "POST"; conn.doOutput = true
            conn.connectTimeout = 10_000; conn.readTimeout = 12_000
            conn.setRequestProperty("Content-Type", "application/json")
            Auth.apply(conn)
            try {
                conn.outputStream.use { it.write(body.toString().toByteArray()) }
                // Reading responseCode completes the request and waits for the reply; the value is
                // discarded.
                conn.responseCode
            } finally { conn.disconnect() }
        } catch (_: Exception) {}
    }
}
