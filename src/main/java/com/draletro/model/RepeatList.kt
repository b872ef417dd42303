/*
 * Room row naming a repeat list, whose items point at this id. Each new instance gets a random
 * uuid, with dirty set and deleted cleared.
 */
package com.draletro.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

@Entity(tableName = "repeat_lists")
data class RepeatList(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val createdAt: Long = System.currentTimeMillis(),
    val uuid: String = UUID.randomUUID().toString(),
    val updatedAt: Long = System.currentTimeMillis(),
    val dirty: Boolean = true,
    val deleted: Boolean = false
)
