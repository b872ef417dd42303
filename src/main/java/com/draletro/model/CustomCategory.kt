package com.draletro.model

import java.util.UUID

/**
 * New instances default to dirty and not deleted, each with a fresh random uuid.
 */
data class CustomCategory(
    val id: Long = 0,
    val name: String,
    val emoji: String = "📦",
    val sortOrder: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val uuid: String = UUID.randomUUID().toString(),
    val updatedAt: Long = System.currentTimeMillis(),
    val dirty: Boolean = true,
    val deleted: Boolean = false
)
