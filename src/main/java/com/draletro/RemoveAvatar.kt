package com.draletro

import android.view.View
import com.google.android.material.snackbar.Snackbar
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Asks the server to remove the profile photo for the given email, then clears
 * the locally stored avatar and the ImageView regardless of whether the server call
 * succeeded. A Snackbar reports which.
 */
suspend fun removeAvatar(activity: PersonalDetailsActivity, email: String) {
    // A blank email skips the network call and counts as a server failure, but the local clear
    // below still runs.
    val serverOk = if (email.isBlank()) false else withContext(Dispatchers.IO) {
        try {
            val conn = (URL("${activity.serverBase}/auth/delete-avatar").openConnection() as HttpURLConnection).apply {
                requestMethod  = "POST"
                doOutput       = true
                setRequestProperty("Content-Type", "application/json")
                // Connect and read each allow 15 s, so a stalled server can take about 30 s before
                // this returns false.
                connectTimeout = 15000
                readTimeout    = 15000
            }
            // Auth must be applied before outputStream is opened, because request properties
            // cannot be set once the connection starts.
            Auth.apply(conn, activity)
            try {
                conn.outputStream.use { it.write(JSONObject().put("email", email).toString().toByteArray()) }
                // Any 2xx counts as success. Any exception, including a timeout, yields false.
                conn.responseCode in 200..299
            } finally {
                conn.disconnect()
            }
        } catch (e: Exception) {
            false
        }
    }

    // Clear the photo locally whatever happened on the server.
    AvatarManager.clear(activity.applicationContext)
    // View and Snackbar calls must run on the main thread.
    withContext(Dispatchers.Main) {
        activity.binding.avatarImage.setImageDrawable(null)
        activity.binding.avatarImage.visibility   = View.GONE
        activity.binding.avatarInitial.visibility = View.VISIBLE
        Snackbar.make(
            activity.binding.root,
            if (serverOk) "Photo removed ✓" else "Removed on this device; couldn't reach the server",
            Snackbar.LENGTH_SHORT
        ).show()
    }
}
