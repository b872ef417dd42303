package com.draletro.sync

import com.draletro.Auth
import com.draletro.SessionExpiry
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Thin HTTP clients for the sync endpoints.
 *
 *   POST {base}/sync/push   body: {email, since, changes}
 *   POST {base}/sync/pull   body: {email, since}
 *
 * Both return the raw response body as a JSON string.
 */
object SyncApi {
    /** Sync server base URL. */
    private const val BASE = "https://sync.example"

    /**
     * The since value is sent as given, with no check or adjustment here.
     */
    fun push(email: String, since: Long, changes: JSONObject): String {
        val body = JSONObject().apply {
            put("email", email)
            put("since", since)
            put("changes", changes)
        }
        return post("$BASE/sync/push", body)
    }

    fun pull(email: String, since: Long): String {
        val body = JSONObject().apply {
            put("email", email)
            put("since", since)
        }
        return post("$BASE/sync/pull", body)
    }

    private fun post(urlStr: String, body: JSONObject): String {
        val conn = (URL(urlStr).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            setRequestProperty("Content-Type", "application/json")
            doOutput = true
            connectTimeout = 15000
            readTimeout = 30000
        }
        // Attach the session credentials.
        Auth.apply(conn)
        // Opening the output stream connects, so anything Auth sets on the connection must be in
        // place before this write.
        try {
            conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            // Reading the code sends the request; any status other than 200, including other 2xx
            // codes, counts as failure.
            val code = conn.responseCode
            if (code != 200) {
                // errorStream can be null when the server sent no body.
                val err = conn.errorStream?.bufferedReader()?.use { it.readText() } ?: "(no body)"
                // Lets an expired session be handled before the failure is reported.
                SessionExpiry.handle(code, err)
                // Only the first 300 characters of the error body go into the message.
                throw RuntimeException("sync HTTP $code: ${err.take(300)}")
            }
            val text = conn.inputStream.bufferedReader().use { it.readText() }
            return text
        } finally {
            conn.disconnect()
        }
    }
}
