/*
 * Wraps the four DAOs behind one API so that every write leaves the same local trail before sync.
 * Each single-entity write copies the entity with a fresh updatedAt and dirty = true, then hands
 * it to its DAO. Bulk and field-level writes pass the same clock value into the DAO call. Every
 * write then calls changed(), which asks SyncManager to sync. Deletes are soft: rows are updated
 * with deleted = true rather than removed, and parent deletes mark their children first using one
 * shared timestamp. Reads come straight from the DAOs, either as LiveData or as one-shot suspend
 * calls.
 */
package com.draletro.repository

import android.content.Context
import androidx.lifecycle.LiveData
import com.draletro.database.CustomCategoryDao
import com.draletro.database.RepeatListDao
import com.draletro.database.ShoppingItemDao
import com.draletro.database.ShoppingListDao
import com.draletro.model.CustomCategory
import com.draletro.model.RepeatList
import com.draletro.model.RepeatListItem
import com.draletro.model.ShoppingItem
import com.draletro.model.ShoppingList
import com.draletro.sync.SyncManager

class ShoppingRepository(
    private val itemDao: ShoppingItemDao,
    private val listDao: ShoppingListDao,
    private val customCategoryDao: CustomCategoryDao,
    private val repeatListDao: RepeatListDao,
    private val appContext: Context
) {
    /**
     * These LiveData instances are fetched once at construction, so every caller of the matching
     * getters observes the same object.
     */
    private val allLists = listDao.getAllLists()
    private val allCustomCategories = customCategoryDao.getAllCategories()
    private val allRepeatLists = repeatListDao.getAllRepeatLists()

    /**
     * This is the single clock source, so the DAO timestamps and the entity updatedAt values come
     * from one place.
     */
    private fun now() = System.currentTimeMillis()
    /**
     * Every suspend write below ends by calling this, including the ones that write through
     * several DAO calls.
     */
    private fun changed() = SyncManager.requestSync(appContext)

    // ========== Lists ==========

    fun getAllLists(): LiveData<List<ShoppingList>> = allLists
    fun getListByIdLive(id: Long): LiveData<ShoppingList?> = listDao.getListByIdLive(id)

    suspend fun insertList(list: ShoppingList): Long {
        // copy leaves the caller's instance untouched; only the stamped copy reaches the DAO.
        val stamped = list.copy(updatedAt = now(), dirty = true)
        // The id returned by the DAO insert is passed back to the caller unchanged.
        val id = listDao.insertList(stamped)
        changed(); return id
    }

    suspend fun updateList(list: ShoppingList) {
        val stamped = list.copy(updatedAt = now(), dirty = true)
        listDao.updateList(stamped)
        changed()
    }

    /** Soft-delete: marks the list deleted instead of removing the row. */
    suspend fun deleteList(list: ShoppingList) {
        // t is read once, so the items and the list carry the same stamp; with t = 1000, both the
        // items and the list get updatedAt 1000.
        val t = now()
        // Children are marked before the parent row, and only one sync request follows both steps.
        itemDao.deleteAllItemsInList(list.id, t)
        listDao.updateList(list.copy(deleted = true, updatedAt = t, dirty = true))
        changed()
    }

    // ========== Items ==========

    fun getItemsForList(listId: Long): LiveData<List<ShoppingItem>> =
        itemDao.getItemsForList(listId)

    fun getUncheckedCount(listId: Long): LiveData<Int> =
        itemDao.getUncheckedCount(listId)

    /**
     * This is a one-shot suspend read with no observation, unlike getItemsForList.
     */
    suspend fun getItemsForListSync(listId: Long): List<ShoppingItem> =
        itemDao.getItemsForListSync(listId)

    suspend fun insert(item: ShoppingItem): Long {
        val stamped = item.copy(updatedAt = now(), dirty = true)
        val id = itemDao.insertItem(stamped)
        changed(); return id
    }

    suspend fun update(item: ShoppingItem) {
        val stamped = item.copy(updatedAt = now(), dirty = true)
        itemDao.updateItem(stamped)
        changed()
    }

    /** Soft-delete a single item. */
    suspend fun delete(item: ShoppingItem) {
        // This goes through updateItem, not a delete, so the row stays in the table flagged
        // deleted.
        val stamped = item.copy(updatedAt = now(), dirty = true, deleted = true)
        itemDao.updateItem(stamped)
        changed()
    }

    suspend fun deleteCheckedItems(listId: Long) {
        // The DAO receives the current time; which rows count as checked is decided by its query.
        itemDao.deleteCheckedItems(listId, now()); changed()
    }

    suspend fun deleteAllItemsInList(listId: Long) {
        itemDao.deleteAllItemsInList(listId, now()); changed()
    }

    suspend fun updateCheckedStatus(id: Long, checked: Boolean) {
        itemDao.updateCheckedStatus(id, checked, now()); changed()
    }

    suspend fun updateCategory(id: Long, category: String) {
        itemDao.updateCategory(id, category, now()); changed()
    }

    /**
     * This overloads updateCustomCategory(CustomCategory) by parameter list; it moves one item to
     * a category and position, and a null categoryId is passed through as-is.
     */
    suspend fun updateCustomCategory(id: Long, categoryId: Long?, sortOrder: Int) {
        itemDao.updateCustomCategory(id, categoryId, sortOrder, now()); changed()
    }

    suspend fun updateSortOrder(id: Long, sortOrder: Int) {
        itemDao.updateSortOrder(id, sortOrder, now()); changed()
    }

    // ========== Custom categories (user-defined) ==========

    fun getAllCustomCategories(): LiveData<List<CustomCategory>> = allCustomCategories

    suspend fun insertCustomCategory(c: CustomCategory): Long {
        val stamped = c.copy(updatedAt = now(), dirty = true)
        val id = customCategoryDao.insertCategory(stamped)
        changed(); return id
    }

    suspend fun updateCustomCategory(c: CustomCategory) {
        val stamped = c.copy(updatedAt = now(), dirty = true)
        customCategoryDao.updateCategory(stamped)
        changed()
    }

    /**
     * Soft-delete a category after unassigning the items that were in it.
     */
    suspend fun deleteCustomCategory(c: CustomCategory) {
        // One timestamp is shared by the item unassignment and the category's soft-delete.
        val t = now()
        // Items are detached before the category row is flagged deleted.
        customCategoryDao.unassignItemsFromCategory(c.id, t)
        customCategoryDao.updateCategory(c.copy(deleted = true, updatedAt = t, dirty = true))
        changed()
    }

    suspend fun updateCustomCategorySortOrder(id: Long, order: Int) {
        customCategoryDao.updateSortOrder(id, order, now()); changed()
    }

    suspend fun getAllCustomCategoriesSync(): List<CustomCategory> =
        customCategoryDao.getAllCategoriesSync()

    // ========== Repeat lists (templates) ==========

    fun getAllRepeatLists(): LiveData<List<RepeatList>> = allRepeatLists
    /**
     * This is a one-shot counterpart to getAllRepeatLists, which returns the cached LiveData.
     */
    suspend fun getAllRepeatListsSync(): List<RepeatList> = repeatListDao.getAllRepeatListsSync()

    fun getItemsForRepeatList(repeatListId: Long): LiveData<List<RepeatListItem>> =
        repeatListDao.getItemsForRepeatList(repeatListId)

    suspend fun getItemsForRepeatListSync(repeatListId: Long): List<RepeatListItem> =
        repeatListDao.getItemsForRepeatListSync(repeatListId)

    suspend fun insertRepeatList(list: RepeatList): Long {
        val stamped = list.copy(updatedAt = now(), dirty = true)
        val id = repeatListDao.insertRepeatList(stamped)
        changed(); return id
    }

    suspend fun updateRepeatList(list: RepeatList) {
        val stamped = list.copy(updatedAt = now(), dirty = true)
        repeatListDao.updateRepeatList(stamped)
        changed()
    }

    suspend fun deleteRepeatList(list: RepeatList) {
        // This follows the same order as deleteList: template items are marked first, then the
        // template, all with t.
        val t = now()
        repeatListDao.deleteAllItemsForRepeatList(list.id, t)
        repeatListDao.updateRepeatList(list.copy(deleted = true, updatedAt = t, dirty = true))
        changed()
    }

    suspend fun insertRepeatListItem(item: RepeatListItem): Long {
        val stamped = item.copy(updatedAt = now(), dirty = true)
        val id = repeatListDao.insertRepeatListItem(stamped)
        changed(); return id
    }

    suspend fun updateRepeatListItem(item: RepeatListItem) {
        val stamped = item.copy(updatedAt = now(), dirty = true)
        repeatListDao.updateRepeatListItem(stamped)
        changed()
    }

    suspend fun deleteRepeatListItem(item: RepeatListItem) {
        // This is a soft delete through updateRepeatListItem, so the row remains with deleted =
        // true.
        val stamped = item.copy(updatedAt = now(), dirty = true, deleted = true)
        repeatListDao.updateRepeatListItem(stamped)
        changed()
    }

    suspend fun deleteAllItemsForRepeatList(repeatListId: Long) {
        repeatListDao.deleteAllItemsForRepeatList(repeatListId, now()); changed()
    }

    /** Materialize a repeat-list template into a new shopping list with the given name and date. */
    suspend fun createListFromRepeatList(
        repeatList: RepeatList,
        name: String,
        date: Long
    ): Long {
        // insertList stamps the new list and requests a sync; its returned id links the copied
        // items to the new list.
        val newListId = insertList(ShoppingList(name = name, date = date))
        val repeatItems = getItemsForRepeatListSync(repeatList.id)
        // sortOrder comes from each item's position in the DAO result, not from the template item;
        // a 3-item template yields sortOrder 0, 1 and 2, and 4 sync requests in total. Any
        // ShoppingItem field not set here takes its default.
        repeatItems.forEachIndexed { index, rItem ->
            insert(
                ShoppingItem(
                    listId = newListId,
                    name = rItem.name,
                    quantity = rItem.quantity,
                    category = rItem.category,
                    sortOrder = index
                )
            )
        }
        // An empty template still returns the id of a new, empty list.
        return newListId
    }
}
