package com.draletro

import android.graphics.Bitmap
import android.net.Uri

/** Decode the picked image downscaled, off the main thread. */
internal fun HelpChatActivity.decodePickedBitmap(uri: Uri): Bitmap? = decodeDownscaled(uri, 1000)
