package com.draletro

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Best-effort funnel beacons to the web proxy. Fire-and-forget: failures are
 * swallowed and never block the UI. Requires auth.
 */
object FunnelEvents {

    private const val BASE = "https://funnel-api.example"

    /** A list invitation was sent from this list. */
    fun inviteSent(context: Context, teamListId: String) {
        if (teamListId.isBlank()) return
        send(context, "invite_sent", teamListId)
    }

    /** The user showed interest in arrival alerts. */
    fun arrivalAlertInterest(context: Context) {
        send(context, "arrival_alert_interest", null)
    }

    private fun send(context: Context, event: String, listId: String?) {
        // Only the application context is captured, so the background job does not hold on to an
        // Activity.
        val appCtx = context.applicationContext
        // Without a token, nothing is launched at all.
        if (Auth.get(appCtx).isBlank()) return   // endpoint requires auth
        // Each call starts its own scope, which no lifecycle cancels.
        CoroutineScope(Dispatchers.IO).launch {
            var conn: HttpURLConnection? = null
            try {
                val body = JSONObject().put("event", event)
                // For arrival_alert_interest the body is just {"event":"arrival_alert_interest"}.
                if (listId != null) body.put("listId", listId)
                conn = (URL("$BASE/funnel/event").openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    setRequestProperty("Content-Type", "application/json")
                    doOutput = true
                    // Connect and read each wait up to 10 seconds.
                    connectTimeout = 10_000
                    readTimeout = 10_000
                }
                Auth.apply(conn, appCtx)
                conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                conn.responseCode   // sends the request; the status is ignored
            } catch (_: Exception) {
                // swallowed — best-effort
            } finally {
                // Any failure in disconnect is also ignored, so the finally block never throws.
                try {
                    conn?.disconnect()
                } catch (_: Exception) {
                }
            }
        }
    }
}
