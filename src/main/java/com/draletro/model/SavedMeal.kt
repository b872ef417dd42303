/*
 * Room entity for one row of the saved_meals table, holding a meal's recipe text, serving and time
 * figures, nutrition values and timestamps next to its identity and status columns.
 */
package com.draletro.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * With id left at 0, Room assigns a key on insert; uuid, savedAt and updatedAt are computed when
 * an instance is built without them, while copy keeps the existing values unless they are passed
 * in.
 */
@Entity(tableName = "saved_meals")
data class SavedMeal(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val description: String = "",
    val imageUrl: String = "",
    val imageQuery: String = "",
    val source: String = "",
    val sourceUrl: String = "",
    val serves: Int = 4,
    val timeMinutes: Int = 30,
    val calories: Int = 0,
    val tags: String = "",
    val ingredients: String = "",
    val method: String = "",
    // Nutrition
    val energyKcal: Int = 0,
    val fatG: Double = 0.0,
    val saturatesG: Double = 0.0,
    val sugarsG: Double = 0.0,
    val saltG: Double = 0.0,
    val savedAt: Long = System.currentTimeMillis(),
    // Sync columns
    val uuid: String = UUID.randomUUID().toString(),
    val updatedAt: Long = System.currentTimeMillis(),
    val dirty: Boolean = true,
    val deleted: Boolean = false
)
