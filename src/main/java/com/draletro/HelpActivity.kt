package com.draletro

/** The drawer's Help row opens the help and support chat: one screen under both names. */
typealias HelpActivity = HelpChatActivity
