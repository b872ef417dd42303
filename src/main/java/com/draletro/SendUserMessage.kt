package com.draletro

/** Send the user's message off the main thread. */
internal fun HelpChatActivity.sendUserMessage(em: String, text: String): Boolean = sendUserMsg(em, text)
