package com.draletro

import android.content.Context
import java.net.HttpURLConnection

/**
 * The session token that the one-time-code sign-in stores (handleVerifyResponse). It is kept in
 * user_prefs, so SessionStorage.clearForLogout ends it with the rest of the session, and is sent
 * on each request as "Authorization: Bearer <token>".
 */
object Auth {
    private const val KEY = "auth_token"

    fun get(): String = PantryApp.context?.let { get(it) } ?: ""

    fun get(context: Context): String =
        context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).getString(KEY, "") ?: ""

    fun set(context: Context, token: String) {
        context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().putString(KEY, token).apply()
    }

    /** Must run before the request is sent (before the output stream or responseCode). */
    fun apply(conn: HttpURLConnection) {
        PantryApp.context?.let { apply(conn, it) }
    }

    fun apply(conn: HttpURLConnection, context: Context) {
        val token = get(context)
        if (token.isNotBlank()) conn.setRequestProperty("Authorization", "Bearer $token")
    }
}
