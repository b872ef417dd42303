package com.draletro

/** A byte rendered as a two-digit lowercase hex pair, for the cache filename. */
internal val hexByte: (Byte) -> CharSequence = { b -> "%02x".format(b) }
