/*
 * Room row for a shopping list with optional deadline, reminder schedule and sync bookkeeping; by
 * default a new list is active and marked dirty.
 */
package com.draletro.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * An id of 0 lets Room assign the key on insert. Timestamp and uuid defaults are taken when the
 * object is built, and copy() keeps the existing values.
 */
@Entity(tableName = "shopping_lists")
data class ShoppingList(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val date: Long = System.currentTimeMillis(),
    val deadlineDate: Long? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val isActive: Boolean = true,
    val reminderEnabled: Boolean = false,
    val reminderDaysBefore: Int = 0,
    val reminderTimeHour: Int = 9,
    val reminderTimeMinute: Int = 0,
    val reminderDaily: Boolean = false,

    // Sync-Felder
    val uuid: String = UUID.randomUUID().toString(),
    val updatedAt: Long = System.currentTimeMillis(),
    val dirty: Boolean = true,
    val deleted: Boolean = false
)
