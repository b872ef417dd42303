/*
 * Room row for one item of a repeat list, with its quantity and category stored as strings.
 */
package com.draletro.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * Deleting a repeat_lists row also deletes its items through CASCADE, and the index on
 * repeatListId backs that foreign key.
 */
@Entity(
    tableName = "repeat_list_items",
    foreignKeys = [ForeignKey(entity = RepeatList::class, parentColumns = ["id"],
        childColumns = ["repeatListId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("repeatListId")]
)
/**
 * The category default "General" equals GENERAL's display name, so Category.fromDisplayName maps
 * it back to that constant.
 */
data class RepeatListItem(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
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
