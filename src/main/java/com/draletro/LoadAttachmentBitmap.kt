package com.draletro

import android.graphics.Bitmap

/** Fetch an attachment photo off the main thread. */
internal fun HelpChatActivity.loadAttachmentBitmap(attachmentId: Int, em: String): Bitmap? =
    fetchAttachmentBitmap(attachmentId, em)
