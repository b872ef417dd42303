/*
 * Loads the recipe's hero image in the background and shows it once it arrives. The source page's
 * og:image is tried first, and the proxied direct image URL is used only when that yields no
 * bitmap.
 */
package com.draletro

import android.view.View

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Tries the source page's og:image first, then falls back to the proxied image URL. */
internal suspend fun RecipeDetailActivity.loadHeroImageChained(sourceUrl: String, imageUrl: String) {
    val bmp = when {
        // A blank source URL skips the og:image request entirely, so the chain starts at the
        // direct image.
        sourceUrl.isNotBlank() -> tryFetch(
            "https://recipes-backend.example/og-image?url=${java.net.URLEncoder.encode(sourceUrl, "UTF-8")}",
            "og:image"
        )
        else -> null
    } ?: if (imageUrl.isNotBlank()) {
        tryFetch(
            "https://recipes-backend.example/image-proxy?url=${java.net.URLEncoder.encode(imageUrl, "UTF-8")}",
            "direct"
        )
    } else {
        null
    }

    // View updates must run on the main thread. The loading bar is hidden even when both attempts
    // fail, which leaves the image view as it was.
    withContext(Dispatchers.Main) {
        binding.imageLoadingBar.visibility = View.GONE
        if (bmp != null) {
            binding.recipeImageView.setImageBitmap(bmp)
            binding.recipeImageView.scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
        }
    }
}
