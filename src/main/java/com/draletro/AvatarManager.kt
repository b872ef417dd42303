package com.draletro

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.Base64
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps one avatar on disk and synchronises it with the server, keyed by the
 * user's email.
 *
 *  • The file is stored at filesDir/avatar.png and is overwritten whenever a
 *    server avatar is fetched ([sync]).
 *  • The email the file belongs to is recorded as its owner, so the avatar is
 *    only shown for that account.
 *  • [circularDrawable] returns the saved avatar as a circular drawable.
 */
object AvatarManager {

    private const val SERVER_BASE = "https://shopping-api.example"
    private const val OWNER_PREFS = "device_prefs"
    private const val KEY_OWNER = "avatar_owner"

    fun file(context: Context): File = File(context.filesDir, "avatar.png")

    fun hasLocal(context: Context): Boolean = file(context).exists()

    /**
     * Both sides of the owner check are trimmed and lowercased, so a match ignores case and
     * surrounding spaces. A missing email reads as an empty string.
     */
    private fun currentEmail(context: Context): String =
        context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
            .getString("email", "").orEmpty().trim().lowercase()

    private fun owner(context: Context): String =
        context.getSharedPreferences(OWNER_PREFS, Context.MODE_PRIVATE)
            .getString(KEY_OWNER, "").orEmpty().trim().lowercase()

    /**
     * This is normalised the same way as currentEmail and owner, so a stored owner compares equal
     * to the signed-in email.
     */
    fun setOwner(context: Context, email: String) {
        context.getSharedPreferences(OWNER_PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY_OWNER, email.trim().lowercase()).apply()
    }

    /** Delete the saved avatar and forget its owner. */
    fun clear(context: Context) {
        // A failed delete is ignored. The owner key is still removed, so a leftover file never
        // passes the owner check again.
        try { file(context).delete() } catch (_: Exception) {}
        context.getSharedPreferences(OWNER_PREFS, Context.MODE_PRIVATE)
            .edit().remove(KEY_OWNER).apply()
    }

    /**
     * A circular drawable of the saved avatar for the CURRENT device user, or
     * null when none exists. Returns the avatar only if the stored file
     * belongs to the signed-in account.
     */
    fun circularDrawable(context: Context): Drawable? {
        val email = currentEmail(context)
        // A blank email never matches, so with no one signed in nothing is shown, even when the
        // owner is also blank.
        if (email.isBlank() || !owner(context).equals(email, ignoreCase = true)) return null
        val f = file(context)
        if (!f.exists()) return null
        return try {
            // decodeFile returns null for an unreadable or non-image file. That gives null rather
            // than a broken drawable.
            val bmp = BitmapFactory.decodeFile(f.absolutePath) ?: return null
            RoundedBitmapDrawableFactory.create(context.resources, bmp)
                .also { it.isCircular = true }
        } catch (_: Exception) { null }
    }

    /**
     * Refresh the on-disk avatar from the server for [email]. Returns true when
     * a server avatar was fetched and saved, or when the saved one was cleared.
     * On a non-200 response the local avatar is uploaded if this device owns
     * it for [email]; otherwise any previously-saved one is cleared.
     */
    suspend fun sync(context: Context, email: String): Boolean = withContext(Dispatchers.IO) {
        // The query, the owner comparison and the recorded owner all use this one normalised form.
        val e = email.trim().lowercase()
        if (e.isBlank()) return@withContext false
        try {
            val url = java.net.URL(
                "$SERVER_BASE/auth/avatar?email=" + java.net.URLEncoder.encode(e, "UTF-8")
            )
            val conn = (url.openConnection() as java.net.HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = 15_000; readTimeout = 15_000
            }
            Auth.apply(conn, context)
            // Any status other than 200 is treated as the server having no avatar.
            val bytes = try {
                if (conn.responseCode == 200) conn.inputStream.use { it.readBytes() } else null
            } finally {
                conn.disconnect()
            }
            if (bytes == null) {
                // The server has no picture. If THIS device recorded it as its
                // own, still upload it so it isn't lost from the account.
                if (owner(context).equals(e, ignoreCase = true) && hasLocal(context)) {
                    // This returns false because nothing was fetched, and the local file is kept.
                    uploadLocal(context, e)
                    return@withContext false
                } else {
                    // This returns true because local state now matches an account with no avatar.
                    clear(context)
                    return@withContext true
                }
            }
            // A body that is not an image returns false and leaves the saved file untouched.
            val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                ?: return@withContext false
            // Overwrite the single persistent file.
            FileOutputStream(file(context)).use { bmp.compress(Bitmap.CompressFormat.PNG, 90, it) }
            // The owner is recorded only after the write succeeds. A failed write throws before
            // this line, so the previous owner stays in place.
            setOwner(context, e)
            true
        } catch (_: Exception) { false }
    }

    /**
     * Upload the locally-saved avatar file to this user's server avatar — used
     * when the device already holds a picture that the account doesn't yet
     * have. Best-effort and silent.
     */
    fun uploadLocal(context: Context, email: String) {
        try {
            val f = file(context)
            if (email.isBlank() || !f.exists()) return
            val bmp = BitmapFactory.decodeFile(f.absolutePath) ?: return
            val out = java.io.ByteArrayOutputStream()
            bmp.compress(Bitmap.CompressFormat.PNG, 85, out)
            // NO_WRAP keeps line breaks out of the base64 string placed in the JSON field.
            val b64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
            val conn = (java.net.URL("$SERVER_BASE/auth/upload-avatar")
                .openConnection() as java.net.HttpURLConnection).apply {
                requestMethod = "POST"; doOutput = true
                connectTimeout = 15_000; readTimeout = 30_000
                setRequestProperty("Content-Type", "application/json")
            }
            Auth.apply(conn, context)
            val payload = org.json.JSONObject()
                .put("email", email)
                .put("avatar_base64", b64)
                .toString()
            try {
                conn.outputStream.use { it.write(payload.toByteArray()) }
                // Reading the response code completes the request and waits for the reply. The value
                // itself is discarded.
                conn.responseCode
            } finally {
                conn.disconnect()
            }
        } catch (_: Exception) {
            // Best-effort: the avatar still shows locally.
        }
    }
}
