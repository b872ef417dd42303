package com.draletro.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.draletro.model.ShoppingList

@Dao
interface ShoppingListDao {
    /**
     * Newest list first. Soft-deleted lists are hidden.
     */
    @Query("SELECT * FROM shopping_lists WHERE deleted = 0 ORDER BY createdAt DESC")
    fun getAllLists(): LiveData<List<ShoppingList>>

    /**
     * A soft-deleted list returns null, as if missing.
     */
    @Query("SELECT * FROM shopping_lists WHERE id = :id AND deleted = 0")
    suspend fun getListById(id: Long): ShoppingList?

    @Query("SELECT * FROM shopping_lists WHERE id = :id AND deleted = 0")
    fun getListByIdLive(id: Long): LiveData<ShoppingList?>

    @Query("SELECT * FROM shopping_lists WHERE deleted = 0")
    suspend fun getAllListsSync(): List<ShoppingList>

    /**
     * No deleted filter, so a uuid lookup also finds soft-deleted lists.
     */
    @Query("SELECT * FROM shopping_lists WHERE uuid = :uuid LIMIT 1")
    suspend fun getListByUuid(uuid: String): ShoppingList?

    /** Includes soft-deleted rows for sync. */
    @Query("SELECT * FROM shopping_lists")
    suspend fun getAllListsForSync(): List<ShoppingList>

    /**
     * Includes soft-deleted rows, so their deletion is uploaded too.
     */
    @Query("SELECT * FROM shopping_lists WHERE dirty = 1")
    suspend fun getDirtyLists(): List<ShoppingList>

    /**
     * Only clean up the row if no further edits happened since we read it
     * (i.e. updatedAt has not advanced). Prevents a race where a concurrent
     * edit is silently marked clean without being uploaded.
     */
    @Query("UPDATE shopping_lists SET dirty = 0 WHERE id = :id AND updatedAt = :ts")
    suspend fun markListClean(id: Long, ts: Long)

    @Insert
    suspend fun insertList(list: ShoppingList): Long

    /**
     * Writes every column from the passed object, including updatedAt and dirty as the caller set
     * them.
     */
    @Update
    suspend fun updateList(list: ShoppingList)

    @Delete
    suspend fun deleteList(list: ShoppingList)
}
