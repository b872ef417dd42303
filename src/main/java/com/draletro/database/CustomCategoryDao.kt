/*
 * Room queries for user-defined categories, which use soft deletion and a dirty flag for sync.
 * Screens observe the live list of undeleted rows. Sync code reads the dirty rows, then calls
 * markCategoryClean with the updatedAt it read. updateSortOrder and unassignItemsFromCategory
 * stamp updatedAt and set dirty themselves, so each such change is queued for upload.
 */
package com.draletro.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.draletro.model.CustomCategory

@Dao
interface CustomCategoryDao {
    @Query("SELECT * FROM custom_categories WHERE deleted = 0 ORDER BY sortOrder ASC, createdAt ASC")
    fun getAllCategories(): LiveData<List<CustomCategory>>

    @Query("SELECT * FROM custom_categories WHERE deleted = 0 ORDER BY sortOrder ASC")
    suspend fun getAllCategoriesSync(): List<CustomCategory>

    @Query("SELECT * FROM custom_categories WHERE uuid = :uuid LIMIT 1")
    suspend fun getCategoryByUuid(uuid: String): CustomCategory?

    /** Includes soft-deleted rows for sync. */
    @Query("SELECT * FROM custom_categories ORDER BY sortOrder ASC")
    suspend fun getAllCategoriesForSync(): List<CustomCategory>

    @Query("SELECT * FROM custom_categories WHERE dirty = 1")
    suspend fun getDirtyCategories(): List<CustomCategory>

    /**
     * Clears dirty only while updatedAt still equals the value sync read. If an edit moves it from
     * 1000 to 1200, no row matches and the category stays dirty.
     */
    @Query("UPDATE custom_categories SET dirty = 0 WHERE id = :id AND updatedAt = :ts")
    suspend fun markCategoryClean(id: Long, ts: Long)

    @Insert
    suspend fun insertCategory(category: CustomCategory): Long

    @Update
    suspend fun updateCategory(category: CustomCategory)

    @Delete
    suspend fun deleteCategory(category: CustomCategory)

    /**
     * Writes to shopping_items, not this table. Every item pointing at the category loses its link
     * and is marked dirty, but the item itself is kept.
     */
    @Query("UPDATE shopping_items SET customCategoryId = NULL, updatedAt = :ts, dirty = 1 WHERE customCategoryId = :categoryId")
    suspend fun unassignItemsFromCategory(categoryId: Long, ts: Long)

    @Query("UPDATE custom_categories SET sortOrder = :order, updatedAt = :ts, dirty = 1 WHERE id = :id")
    suspend fun updateSortOrder(id: Long, order: Int, ts: Long)
}
