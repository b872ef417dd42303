package com.draletro

import android.graphics.Bitmap
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Fetches the full-size image off the main thread and shows it in the overlay,
// removing the loading text. If the fetch fails, an error message is shown instead.
suspend fun showFullImage(overlay: FrameLayout, loading: TextView, big: ImageView, activity: HelpChatActivity, attachmentId: Int, em: String) {
    // Only the fetch runs on IO. The view changes below run back on the caller's dispatcher.
    val bmp: Bitmap? = withContext(Dispatchers.IO) { activity.fetchAttachmentBitmap(attachmentId, em, false) }
    // The loading view is detached in both cases. On failure the same view is re-added with error
    // text.
    overlay.removeView(loading)
    if (bmp != null) big.setImageBitmap(bmp)
    else { loading.text = "Couldn't load image."; overlay.addView(loading) }
}
