package com.draletro.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * New instances default to dirty and not deleted, each with a fresh random uuid.
 */
@Entity(tableName = "custom_categories")
data class CustomCategory(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val emoji: String = "📦",
    val sortOrder: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val uuid: String = UUID.randomUUID().toString(),
    val updatedAt: Long = System.currentTimeMillis(),
    val dirty: Boolean = true,
    val deleted: Boolean = false
)
