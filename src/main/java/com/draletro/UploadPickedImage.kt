package com.draletro

import org.json.JSONObject

/** Upload a picked image for the current conversation id. */
internal fun HelpChatActivity.uploadPickedImage(em: String, b64: String): JSONObject? =
    uploadImage(em, conversationId, b64)
