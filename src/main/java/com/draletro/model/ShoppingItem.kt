/*
 * Room entity for one row of shopping_items, holding an item's quantity, category, sort position
 * and check state within a ShoppingList.
 */
package com.draletro.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * The foreign key requires listId to match an existing ShoppingList id, and deleting that list
 * also deletes its items through CASCADE.
 */
@Entity(
    tableName = "shopping_items",
    foreignKeys = [ForeignKey(entity = ShoppingList::class, parentColumns = ["id"],
        childColumns = ["listId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("listId")]
)
/**
 * quantity is free text that defaults to "1", and customCategoryId may stay null while category
 * keeps its "General" default.
 */
data class ShoppingItem(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val listId: Long,
    val name: String,
    val quantity: String = "1",
    val category: String = "General",
    val customCategoryId: Long? = null,
    val sortOrder: Int = 0,
    val isChecked: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
    // Sync columns
    val uuid: String = UUID.randomUUID().toString(),
    val updatedAt: Long = System.currentTimeMillis(),
    val dirty: Boolean = true,
    val deleted: Boolean = false
)
