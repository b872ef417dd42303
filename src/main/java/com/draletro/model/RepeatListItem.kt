package com.draletro.model

import java.util.UUID

/**
 * category holds a display name; "General" equals Category.GENERAL.displayName, also the
 * fromDisplayName fallback.
 */
data class RepeatListItem(
    val id: Long = 0,
    val repeatListId: Long,
    val name: String,
    val quantity: String = "1",
    val category: String = "General",
    val sortOrder: Int = 0,
    val uuid: String = UUID.randomUUID().toString(),
    val updatedAt: Long = System.currentTimeMillis(),
    val dirty: Boolean = true,
    val deleted: Boolean = false
)
