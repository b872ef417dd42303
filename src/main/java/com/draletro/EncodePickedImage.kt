package com.draletro

import android.net.Uri

/** Read + encode the picked image off the main thread. */
internal fun HelpChatActivity.encodePickedImage(uri: Uri): String? = readAndEncode(uri)
