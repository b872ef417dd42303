/*
 * Room queries for shopping items, scoped by listId. Screen reads are LiveData and skip
 * soft-deleted rows. Every targeted update stamps updatedAt and sets dirty, which getDirtyItems
 * then picks up before markItemClean clears it. The bulk removals are soft deletes, while
 * deleteItem removes the row.
 */
package com.draletro.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.draletro.model.ShoppingItem

@Dao
interface ShoppingItemDao {

    /**
     * Unchecked items (0) sort before checked ones (1), then by sortOrder, with category and name
     * only breaking ties. So an unchecked item with sortOrder 2 comes before a checked one with
     * sortOrder 0.
     */
    @Query("SELECT * FROM shopping_items WHERE listId = :listId AND deleted = 0 ORDER BY isChecked ASC, sortOrder ASC, category ASC, name ASC")
    fun getItemsForList(listId: Long): LiveData<List<ShoppingItem>>

    /**
     * Same order as getItemsForList without the name tiebreak, so items tied on all three keys may
     * come back in a different order.
     */
    @Query("SELECT * FROM shopping_items WHERE listId = :listId AND deleted = 0 ORDER BY isChecked ASC, sortOrder ASC, category ASC")
    suspend fun getItemsForListSync(listId: Long): List<ShoppingItem>

    @Query("SELECT * FROM shopping_items WHERE uuid = :uuid LIMIT 1")
    suspend fun getItemByUuid(uuid: String): ShoppingItem?

    @Query("SELECT * FROM shopping_items WHERE listId = :listId AND category = :category AND deleted = 0 ORDER BY isChecked ASC, sortOrder ASC, name ASC")
    fun getItemsByCategory(listId: Long, category: String): LiveData<List<ShoppingItem>>

    /**
     * The query is wrapped as %query% for a substring match, so % or _ typed by the user also act
     * as wildcards. SQLite's LIKE ignores case for ASCII letters.
     */
    @Query("SELECT * FROM shopping_items WHERE listId = :listId AND name LIKE '%' || :query || '%' AND deleted = 0 ORDER BY isChecked ASC, sortOrder ASC")
    fun searchItems(listId: Long, query: String): LiveData<List<ShoppingItem>>

    /**
     * Counts only unchecked, undeleted items, and emits 0 for an empty list.
     */
    @Query("SELECT COUNT(*) FROM shopping_items WHERE listId = :listId AND isChecked = 0 AND deleted = 0")
    fun getUncheckedCount(listId: Long): LiveData<Int>

    @Query("SELECT * FROM shopping_items WHERE dirty = 1")
    suspend fun getDirtyItems(): List<ShoppingItem>

    /**
     * If updatedAt has moved since sync read it, no row matches and the item stays dirty.
     */
    @Query("UPDATE shopping_items SET dirty = 0 WHERE id = :id AND updatedAt = :ts")
    suspend fun markItemClean(id: Long, ts: Long)

    @Insert
    suspend fun insertItem(item: ShoppingItem): Long

    @Update
    suspend fun updateItem(item: ShoppingItem)

    @Delete
    suspend fun deleteItem(item: ShoppingItem)

    /**
     * Room stores the Boolean as 0 or 1.
     */
    @Query("UPDATE shopping_items SET isChecked = :checked, updatedAt = :ts, dirty = 1 WHERE id = :id")
    suspend fun updateCheckedStatus(id: Long, checked: Boolean, ts: Long)

    @Query("UPDATE shopping_items SET sortOrder = :sortOrder, updatedAt = :ts, dirty = 1 WHERE id = :id")
    suspend fun updateSortOrder(id: Long, sortOrder: Int, ts: Long)

    @Query("UPDATE shopping_items SET category = :category, updatedAt = :ts, dirty = 1 WHERE id = :id")
    suspend fun updateCategory(id: Long, category: String, ts: Long)

    /**
     * A null categoryId clears the custom category. The new sortOrder is written in the same
     * statement.
     */
    @Query("UPDATE shopping_items SET customCategoryId = :categoryId, sortOrder = :sortOrder, updatedAt = :ts, dirty = 1 WHERE id = :id")
    suspend fun updateCustomCategory(id: Long, categoryId: Long?, sortOrder: Int, ts: Long)

    @Query("UPDATE shopping_items SET deleted = 1, dirty = 1, updatedAt = :ts WHERE listId = :listId AND deleted = 0")
    suspend fun deleteAllItemsInList(listId: Long, ts: Long)

    /**
     * Only checked items are soft-deleted, and unchecked ones stay on the list.
     */
    @Query("UPDATE shopping_items SET deleted = 1, dirty = 1, updatedAt = :ts WHERE listId = :listId AND isChecked = 1 AND deleted = 0")
    suspend fun deleteCheckedItems(listId: Long, ts: Long)
}
