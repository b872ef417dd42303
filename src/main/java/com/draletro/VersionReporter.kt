/*
 * Sends the installed app's version name and code to the server, tagged with the email saved in
 * user_prefs. The version lookup runs on the calling thread, while the POST runs in a new IO
 * coroutine, so report returns at once. Every error is swallowed and nothing reports back to the
 * caller.
 */
package com.draletro

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Reports the running app version (versionName / versionCode) to the server
 * for the logged-in email.
 */
object VersionReporter {
    private const val SERVER_BASE = "https://shoppinglist-server.example"

    fun report(context: Context) {
        val prefs = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
        val email = prefs.getString("email", "") ?: ""
        // With no saved email the report has no account to belong to, so it stops before any
        // package lookup or network work.
        if (email.isBlank()) return

        val versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "1.001"
        } catch (e: Exception) { "1.001" }

        // Falls back to 0 if the package lookup throws, the same way versionName falls back to its
        // default.
        val versionCode = try {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) { 0 }

        // Each call makes a new scope that nothing holds or cancels; a repeated call sends another
        // request.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val body = JSONObject()
                    .put("email", email)
                    .put("version", versionName)
                    .put("versionCode", versionCode)

                val conn = URL("$SERVER_BASE/version/report").openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.connectTimeout = 10_000
                conn.readTimeout = 12_000
                conn.setRequestProperty("Content-Type", "application/json")
                try {
                    conn.outputStream.use { it.write(body.toString().toByteArray()) }
                    // Reading the response code waits for the server's reply; the value itself is
                    // not used.
                    conn.responseCode
                } finally {
                    // Runs even when the write throws, so the connection is released before the
                    // outer catch drops the error.
                    conn.disconnect()
                }
            } catch (_: Exception) {}
        }
    }
}
