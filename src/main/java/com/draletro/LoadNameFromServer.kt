/*
 * Fetches the user's profile by email with an authenticated GET and caches the account type and
 * names in SharedPreferences. When a first name arrives, it refreshes the greeting and nav user
 * section on the main thread. Any non-200 status leaves the cache untouched, and exceptions are
 * only logged.
 */
package com.draletro

import android.content.SharedPreferences
import android.util.Log

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

/** Fetches names from server. */
internal suspend fun loadNameFromServer(
    email: String,
    activity: ListsActivity,
    prefs: SharedPreferences,
) {
    try {
        val url = URL(
            "https://backend.example/auth/me?email=" +
            URLEncoder.encode(email, "UTF-8")
        )
        val con = url.openConnection() as HttpURLConnection
        con.requestMethod = "GET"
        con.connectTimeout = 15000
        con.readTimeout    = 15000
        // Auth headers must be set here, because reading responseCode on the next line sends the
        // request.
        Auth.apply(con, activity)
        if (con.responseCode == 200) {
            // The finally block disconnects even when reading the body throws.
            val body = try {
                con.inputStream.bufferedReader().use { it.readText() }
            } finally {
                con.disconnect()
            }
            val json      = JSONObject(body)
            val firstName = json.optString("first_name", "")
            val surname   = json.optString("surname", "")
            // Cache the account type
            val accountType = json.optString("account_type", "")
            // Blank values are skipped, so an earlier cached account type is not overwritten with
            // an empty one.
            if (accountType.isNotBlank())
                prefs.edit().putString("account_type", accountType).apply()
            if (firstName.isNotBlank()) {
                // The surname is stored only together with a non-blank first name, even if the
                // surname itself is blank.
                prefs.edit()
                    .putString("first_name", firstName)
                    .putString("surname", surname)
                    .apply()
                withContext(Dispatchers.Main) {
                    refreshNavUser(activity)
                }
            }
        } else {
            con.disconnect()
        }
    } catch (e: Exception) {
        Log.e("ListsActivity", "loadNameFromServer: ${e.message}")
    }
}
