/*
 * Room queries for saved meals, with soft deletion, a case-insensitive count of active names, and
 * sync bookkeeping through dirty and updatedAt. deleteById stamps its own time in SQL instead of
 * taking a ts argument. strftime('%s','now') gives whole seconds, so after multiplying by 1000
 * that millisecond value always ends in 000.
 */
package com.draletro.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.draletro.model.SavedMeal

@Dao
interface SavedMealDao {

    @Query("SELECT * FROM saved_meals WHERE deleted = 0 ORDER BY savedAt DESC")
    fun getAll(): LiveData<List<SavedMeal>>

    /**
     * Returns null for a soft-deleted meal even though the row still exists.
     */
    @Query("SELECT * FROM saved_meals WHERE id = :id AND deleted = 0")
    suspend fun getById(id: Long): SavedMeal?

    @Query("SELECT * FROM saved_meals WHERE uuid = :uuid LIMIT 1")
    suspend fun getMealByUuid(uuid: String): SavedMeal?

    @Query("SELECT * FROM saved_meals WHERE dirty = 1")
    suspend fun getDirtyMeals(): List<SavedMeal>

    /**
     * If updatedAt has moved since sync read the row, nothing matches and the meal stays dirty.
     */
    @Query("UPDATE saved_meals SET dirty = 0 WHERE id = :id AND updatedAt = :ts")
    suspend fun markMealClean(id: Long, ts: Long)

    /**
     * Soft-delete: sets deleted=1 + dirty=1 and stamps updatedAt with the current time.
     */
    @androidx.room.Query("UPDATE saved_meals SET deleted = 1, dirty = 1, updatedAt = (strftime('%s','now') * 1000) WHERE id = :id")
    suspend fun deleteById(id: Long)

    @androidx.room.Insert
    suspend fun insert(meal: SavedMeal): Long

    @androidx.room.Update
    suspend fun update(meal: SavedMeal)

    /** Check if any meal with this name already exists (active). */
    @androidx.room.Query("SELECT COUNT(*) FROM saved_meals WHERE LOWER(name) = LOWER(:name) AND deleted = 0")
    suspend fun countByName(name: String): Int

    /**
     * Removes the row outright, unlike deleteById, which keeps it with deleted = 1.
     */
    @androidx.room.Delete
    suspend fun delete(meal: SavedMeal)
}
