/*
 * Binds a hero image into an ImageView: loadInto first checks a shared in-memory bitmap cache
 * keyed by recipe id, or by name when the id is blank. On a miss it picks a source URL, fetches it
 * through the proxy prefix on the IO dispatcher, stores the outcome and posts the bitmap back on
 * the main thread. The view's tag carries the key, so a late result is dropped if the view has
 * since been rebound.
 */
package com.draletro.meals

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads recipe hero images through the image proxy into an [ImageView],
 * caching the decoded bitmap per recipe (or per name when there is no id).
 */
object HeroImages {

    private const val PROXY = "https://image-proxy.example/image-proxy?url="
    private const val STORAGE = "https://recipe-storage.example/storage/v1/object/public/recipe-heroes/"

    /**
     * Synchronized because writes happen on IO threads while reads happen on the caller's thread.
     * Null values are stored after failed fetches but read as misses, so the next bind retries.
     */
    private val cache: MutableMap<String, Bitmap?> = Collections.synchronizedMap(HashMap<String, Bitmap?>())

    fun loadInto(
        image: ImageView,
        progress: View?,
        recipeId: String,
        imageUrl: String,
        imageQuery: String,
        name: String,
        description: String = ""
    ) {
        val cacheKey = recipeId.ifBlank { name }
        // The tag is set before any async work so that the completion check can tell whether this
        // view still shows the same key.
        image.tag = cacheKey
        image.setImageDrawable(null)

        val hit = cache[cacheKey]
        if (hit != null) { image.setImageBitmap(hit); progress?.visibility = View.GONE; return }

        progress?.visibility = View.VISIBLE

        // Use the given URL when it looks usable, otherwise the stored hero for this recipe id.
        val primary = if (imageUrl.isBlank() || !imageUrl.startsWith("http")) {
            // Example: a blank imageUrl with recipeId "42" gives the storage prefix plus "42.jpg".
            // With both blank the source stays empty, no request is made and only the spinner is
            // hidden.
            if (recipeId.isNotBlank()) STORAGE + "$recipeId.jpg" else ""
        } else imageUrl

        CoroutineScope(Dispatchers.IO).launch {
            val result = if (primary.isNotBlank()) fetch(PROXY + enc(primary)) else null
            cache[cacheKey] = result
            withContext(Dispatchers.Main) {
                // The view may have been rebound to another recipe meanwhile.
                if (image.tag == cacheKey) {
                    progress?.visibility = View.GONE
                    if (result != null) image.setImageBitmap(result)
                }
            }
        }
    }

    /**
     * Encodes the whole source URL so it travels as a single query value after the proxy prefix.
     */
    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    private fun fetch(urlStr: String): Bitmap? {
        return try {
            val conn = URL(urlStr).openConnection() as HttpURLConnection
            conn.connectTimeout = 8000
            conn.readTimeout = 12000
            conn.instanceFollowRedirects = true
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; PantryApp/1.0)")
            try {
                // A status other than 200, a body decodeStream cannot decode, or any thrown
                // exception all end as null.
                if (conn.responseCode == 200) {
                    conn.inputStream.use { BitmapFactory.decodeStream(it) }
                } else null
            } finally {
                conn.disconnect()
            }
        } catch (_: Exception) { null }
    }
}
