/*
 * Fetches the user's profile and writes it into the given preferences editor. When no email is
 * known but a phone is, it first resolves the email through a phone lookup, then requests the
 * profile by that email. Each request is authenticated through Auth.apply and disconnected in a
 * finally block. It blocks on network I/O, so it must run off the main thread, and any exception,
 * including network failures, is only logged.
 */
package com.draletro

import android.content.SharedPreferences
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

internal fun loadProfileFromServer(email: String, phone: String, activity: OtpActivity, prefs: SharedPreferences.Editor) {
    val baseUrl = "https://api.shoppinglist.example"
    try {
        var resolvedEmail = email
        // A non-200 or failed lookup leaves resolvedEmail blank, which skips the profile request
        // below.
        if (resolvedEmail.isBlank() && phone.isNotBlank()) {
            val url = URL("$baseUrl/auth/lookup?phone=${URLEncoder.encode(phone, "UTF-8")}")
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            Auth.apply(conn, activity)
            try {
                if (conn.responseCode == 200) {
                    val body = conn.inputStream.bufferedReader().readText()
                    resolvedEmail = JSONObject(body).optString("email", "")
                }
            } finally {
                conn.disconnect()
            }
        }

        if (resolvedEmail.isNotBlank()) {
            val url = URL("$baseUrl/auth/me?email=${URLEncoder.encode(resolvedEmail, "UTF-8")}")
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            Auth.apply(conn, activity)
            try {
                if (conn.responseCode == 200) {
                    val body = conn.inputStream.bufferedReader().readText()
                    val user = JSONObject(body)
                    prefs.putString("first_name", user.optString("first_name", ""))
                    prefs.putString("surname", user.optString("surname", ""))
                    // A missing email or phone falls back to the value this call already had; a
                    // missing country code falls back to "+44".
                    prefs.putString("email", user.optString("email", resolvedEmail))
                    prefs.putString("phone", user.optString("phone", phone))
                    prefs.putString("country_code", user.optString("country_code", "+44"))
                    // Nothing is written unless the profile request returns 200.
                    prefs.apply()
                }
            } finally {
                conn.disconnect()
            }
        }
    } catch (e: Exception) {
        Log.e("OtpActivity", "reset loadFromServer: ${e.message}")
    }
}
