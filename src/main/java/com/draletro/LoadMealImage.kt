/*
 * Loads a meal card's picture off the main thread, then hides the spinner and shows the bitmap
 * when one arrived.
 */
package com.draletro

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.draletro.MealsActivity.MealCard

import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Tries the source page's og:image first, then falls back to the proxied image URL.
private suspend fun MealsActivity.loadMealImage(meal: MealCard, progressBar: ProgressBar, imageView: ImageView) {
    // A source is tried only when its URL is non-blank, and its URL is percent-encoded into the
    // backend query; a null result falls through to the next source.
    val bitmap: Bitmap? =
        (if (meal.sourceUrl.isNotBlank()) tryFetchImage(
            "https://meals-backend.example/og-image?url=${URLEncoder.encode(meal.sourceUrl, "UTF-8")}", "og:image"
        ) else null)
        ?: (if (meal.imageUrl.isNotBlank()) tryFetchImage(
            "https://meals-backend.example/image-proxy?url=${URLEncoder.encode(meal.imageUrl, "UTF-8")}", "direct"
        ) else null)
    // The view changes run on the main thread; when both fetches yield nothing, the spinner still
    // hides and the image view keeps its content.
    withContext(Dispatchers.Main) {
        progressBar.visibility = View.GONE
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }
}
