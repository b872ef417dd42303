/*
 * Fetches a meal's image through a proxy URL, then on the main thread hides the spinner and shows
 * the bitmap or a plain warm background.
 */
package com.draletro

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URLEncoder

internal suspend fun MealPlanActivity.loadSlotImage(
    meal: MealsActivity.MealCard,
    imgView: ImageView,
    slotTag: String,
    progress: ProgressBar
) {
    // The image URL is URL-encoded as a query parameter; a blank URL skips the fetch, so bmp is
    // null.
    val bmp = if (meal.imageUrl.isNotBlank()) fetchBitmap("https://meals-api.example/image-proxy?url=" + URLEncoder.encode(meal.imageUrl, "UTF-8"))
        else null
    withContext(Dispatchers.Main) {
        // The view may have been rebound to another meal meanwhile
        if (imgView.tag != slotTag) return@withContext
        progress.visibility = View.GONE
        if (bmp != null) { imgView.setImageBitmap(bmp) }
        else { imgView.setImageDrawable(null); imgView.setBackgroundColor(getColor(R.color.pantry_warm)) }
    }
}
