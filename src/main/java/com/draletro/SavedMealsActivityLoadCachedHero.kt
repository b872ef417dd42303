package com.draletro

import android.graphics.Bitmap
import android.widget.ImageView

/**
 * Paint a hero bitmap into a saved-row's thumbnail — but only if the view is still tagged with
 * that key (it may have been recycled to another row).
 */
internal fun SavedMealsActivity.loadCachedHeroBitmap(imageView: ImageView, key: String, fb: Bitmap?) {
    if (imageView.tag != key) return
    // A null bitmap leaves whatever image the view already shows.
    fb?.let { imageView.setImageBitmap(it) }
}
