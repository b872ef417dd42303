/*
 * Passes the email to callChat and returns its string result unchanged.
 */
package com.draletro

internal fun HelpChatActivity.requestReply(em: String): String? = callChat(em)
