package com.draletro

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/**
 * Blocking GET of [url] with `?email=` and the session, 15 s timeouts: the body of a 200 as JSON;
 * null for any other answer or on any failure.
 */
internal fun sessionGetJson(context: Context, url: String, email: String): JSONObject? = try {
    val conn = URL("$url?email=${URLEncoder.encode(email, "UTF-8")}")
        .openConnection() as HttpURLConnection
    conn.connectTimeout = 15000
    conn.readTimeout = 15000
    Auth.apply(conn, context)
    try {
        val code = conn.responseCode
        val body = if (code == 200) conn.inputStream.bufferedReader().use { it.readText() } else null
        if (code !in 200..299) SessionExpiry.handle(code, conn.errorStream?.bufferedReader()?.use { it.readText() })
        body?.let { JSONObject(it) }
    } finally {
        conn.disconnect()
    }
} catch (_: Exception) { null }
