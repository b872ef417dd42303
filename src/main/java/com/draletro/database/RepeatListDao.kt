/*
 * Room queries for repeat lists and their items, two tables joined by repeatListId. Live reads
 * drive screens and skip soft-deleted rows. The sync reads and dirty queries feed an upload pass,
 * which then calls the mark-clean methods with the updatedAt it saw. deleteAllItemsForRepeatList
 * is a soft delete that marks rows dirty, so the removal itself is uploaded. The @Delete methods
 * remove rows outright.
 */
package com.draletro.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.draletro.model.RepeatList
import com.draletro.model.RepeatListItem

@Dao
interface RepeatListDao {
    // ── Live reads ────────────────────────────────────────────────────────────

    @Query("SELECT * FROM repeat_lists WHERE deleted = 0 ORDER BY createdAt DESC")
    fun getAllRepeatLists(): LiveData<List<RepeatList>>

    /**
     * The id tiebreak keeps items with equal sortOrder in a stable order between emissions.
     */
    @Query("SELECT * FROM repeat_list_items WHERE repeatListId = :repeatListId AND deleted = 0 ORDER BY sortOrder ASC, id ASC")
    fun getItemsForRepeatList(repeatListId: Long): LiveData<List<RepeatListItem>>

    // ── One-shot sync reads ───────────────────────────────────────────────────

    @Query("SELECT * FROM repeat_lists WHERE deleted = 0")
    suspend fun getAllRepeatListsSync(): List<RepeatList>

    /**
     * Has no deleted filter, so a soft-deleted list is still returned for its uuid.
     */
    @Query("SELECT * FROM repeat_lists WHERE uuid = :uuid LIMIT 1")
    suspend fun getRepeatListByUuid(uuid: String): RepeatList?

    /** Includes soft-deleted rows for sync. */
    @Query("SELECT * FROM repeat_lists")
    suspend fun getAllRepeatListsForSync(): List<RepeatList>

    @Query("SELECT * FROM repeat_list_items WHERE repeatListId = :repeatListId AND deleted = 0")
    suspend fun getItemsForRepeatListSync(repeatListId: Long): List<RepeatListItem>

    @Query("SELECT * FROM repeat_list_items WHERE uuid = :uuid LIMIT 1")
    suspend fun getRepeatItemByUuid(uuid: String): RepeatListItem?

    // ── Dirty queries ─────────────────────────────────────────────────────────

    @Query("SELECT * FROM repeat_lists WHERE dirty = 1")
    suspend fun getDirtyRepeatLists(): List<RepeatList>

    @Query("SELECT * FROM repeat_list_items WHERE dirty = 1")
    suspend fun getDirtyRepeatItems(): List<RepeatListItem>

    /**
     * Conditional clean: if sync read updatedAt 1000 and a later edit stamped 1200, this matches
     * no row and the list stays dirty for the next pass.
     */
    @Query("UPDATE repeat_lists SET dirty = 0 WHERE id = :id AND updatedAt = :ts")
    suspend fun markRepeatListClean(id: Long, ts: Long)

    @Query("UPDATE repeat_list_items SET dirty = 0 WHERE id = :id AND updatedAt = :ts")
    suspend fun markRepeatItemClean(id: Long, ts: Long)

    // ── Writes ────────────────────────────────────────────────────────────────

    @Insert
    suspend fun insertRepeatList(list: RepeatList): Long

    @Update
    suspend fun updateRepeatList(list: RepeatList)

    @Delete
    suspend fun deleteRepeatList(list: RepeatList)

    @Insert
    suspend fun insertRepeatListItem(item: RepeatListItem): Long

    @Update
    suspend fun updateRepeatListItem(item: RepeatListItem)

    @Delete
    suspend fun deleteRepeatListItem(item: RepeatListItem)

    /**
     * Only rows still undeleted are touched, so items deleted earlier keep their own updatedAt.
     */
    @Query("UPDATE repeat_list_items SET deleted = 1, dirty = 1, updatedAt = :ts WHERE repeatListId = :repeatListId AND deleted = 0")
    suspend fun deleteAllItemsForRepeatList(repeatListId: Long, ts: Long)
}
