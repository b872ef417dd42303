package com.draletro.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.draletro.database.ShoppingDatabase
import com.draletro.meals.IngredientParser
import com.draletro.model.CategoryMode
import com.draletro.model.CustomCategory
import com.draletro.model.RepeatList
import com.draletro.model.RepeatListItem
import com.draletro.model.ShoppingItem
import com.draletro.model.ShoppingList
import com.draletro.reminder.ReminderScheduler
import com.draletro.repository.ShoppingRepository
import com.draletro.service.AiCategoryService
import com.draletro.service.AiFailure
import com.draletro.widget.ShoppingWidgetProvider
import kotlinx.coroutines.launch

/**
 * Shared ViewModel for all fragments.
 *
 * Active list design:
 *  - _activeListId is restored from SharedPreferences, so it starts with no list (-1) on a fresh install.
 *  - allLists automatically selects the first list whenever no list is active yet.
 *  - uncheckedCount tracks how many items are not yet checked for the active list.
 */
class ShoppingViewModel(application: Application) : AndroidViewModel(application) {

    internal val repository: ShoppingRepository

    private val prefs = application.getSharedPreferences("shopping_prefs", Application.MODE_PRIVATE)

    lateinit var allLists: LiveData<List<ShoppingList>>
    lateinit var activeList: LiveData<ShoppingList?>
    lateinit var activeItems: LiveData<List<ShoppingItem>>
    lateinit var allCustomCategories: LiveData<List<CustomCategory>>
    lateinit var allRepeatLists: LiveData<List<RepeatList>>

    /** Count of items that are not yet checked in the active list. */
    lateinit var uncheckedCount: LiveData<Int>

    // Active list ID — restored from prefs so the last-visited list persists across navigation and restarts.
    // Resets to first list on fresh install (prefs empty).
    private val _activeListId = MutableLiveData<Long>(prefs.getLong("active_list_id", -1L))
    val activeListId: LiveData<Long> = _activeListId

    // ── Category mode — persisted so the user's preference survives app restarts ─
    private val _categoryMode = MutableLiveData<CategoryMode>(
        CategoryMode.valueOf(prefs.getString("category_mode", CategoryMode.NONE.name)!!)
    )
    val categoryMode: LiveData<CategoryMode> = _categoryMode

    // ── AI state ──────────────────────────────────────────────────────────────
    private val _isAiLoading = MutableLiveData(false)
    val isAiLoading: LiveData<Boolean> = _isAiLoading

    private val _aiError = MutableLiveData<String?>(null)
    val aiError: LiveData<String?> = _aiError

    // The user's email is needed when calling the AI categorise function.
    private fun userEmailForAi(): String {
        // This is a separate prefs file from shopping_prefs. A missing email gives an empty
        // string.
        val prefs = getApplication<Application>()
            .getSharedPreferences("user_prefs", Application.MODE_PRIVATE)
        return prefs.getString("email", "") ?: ""
    }

    // ── Search ────────────────────────────────────────────────────────────────
    private val _searchQuery = MutableLiveData("")
    private val _selectedCategory = MutableLiveData<String?>(null)

    // ── Display items (filtered) ──────────────────────────────────────────────
    val displayItems = MediatorLiveData<List<ShoppingItem>>()

    private val autoSelectFirstList = Observer<List<ShoppingList>> { lists ->
        if ((_activeListId.value ?: -1L) <= 0L && lists.isNotEmpty()) {
            setActiveList(lists.first().id)
        }
    }

    init {
        val db = ShoppingDatabase.getDatabase(application)
        repository = ShoppingRepository(
            db.shoppingItemDao(),
            db.shoppingListDao(),
            db.customCategoryDao(),
            db.repeatListDao(),
            application
        )

        allLists = repository.getAllLists()
        allRepeatLists = repository.getAllRepeatLists()
        allCustomCategories = repository.getAllCustomCategories()

        // Switch to whichever list is active
        activeList = _activeListId.switchMap { id ->
            if (id > 0) repository.getListByIdLive(id)
            else MutableLiveData(null)
        }

        // switchMap drops the previous list's source when the ID changes. An ID of zero or less
        // gives an empty list instead of a query.
        activeItems = _activeListId.switchMap { id ->
            if (id > 0) repository.getItemsForList(id)
            else MutableLiveData(emptyList())
        }

        uncheckedCount = _activeListId.switchMap { id ->
            if (id > 0) repository.getUncheckedCount(id)
            else MutableLiveData(0)
        }

        // Build filtered display list
        displayItems.addSource(activeItems) { recompute() }
        // Every source calls recompute, so changing the list, the query or the category each
        // re-filters the same way.
        displayItems.addSource(_searchQuery) { recompute() }
        displayItems.addSource(_selectedCategory) { recompute() }

        // Auto-select first list when allLists loads and no list is active yet
        allLists.observeForever(autoSelectFirstList)
    }

    private fun recompute() {
        // Category filter first, then a case-insensitive substring match on the name. A blank
        // query is ignored, and a query of "mil" keeps "Milk" and "Soy milk".
        var items = activeItems.value ?: emptyList()
        val q = _searchQuery.value ?: ""
        val cat = _selectedCategory.value
        if (cat != null) items = items.filter { it.category == cat }
        if (q.isNotBlank()) items = items.filter { it.name.contains(q, ignoreCase = true) }
        displayItems.value = items
    }

    override fun onCleared() {
        // allLists is observed with observeForever, which has no lifecycle owner, so the observer
        // must be removed here or it keeps this ViewModel alive.
        allLists.removeObserver(autoSelectFirstList)
        super.onCleared()
    }

    // ── List management ───────────────────────────────────────────────────────

    fun setActiveList(listId: Long) {
        // postValue only queues the change for the main thread, so _activeListId.value still holds
        // the old ID right after this call. The pref write does not wait for that, so prefs can
        // briefly be ahead of the LiveData.
        _activeListId.postValue(listId)
        prefs.edit().putLong("active_list_id", listId).apply()
    }

    /** Re-read the saved active list ID from SharedPreferences and update LiveData if it changed. */
    fun syncActiveListFromPrefs() {
        val saved = prefs.getLong("active_list_id", -1L)
        // Setting the same value would still notify observers and re-run every switchMap, so the
        // value is only set when it differs. setValue must be called on the main thread.
        if (saved != (_activeListId.value ?: -1L)) {
            _activeListId.value = saved
        }
    }

    /**
     * Creates a new shopping list and makes it the active one.
     * The optional [onCreated] callback fires with the new list's ID once the list has been inserted.
     */
    fun createNewList(name: String, date: Long, onCreated: (Long) -> Unit = {}) =
        viewModelScope.launch {
            val listId = repository.insertList(ShoppingList(name = name, date = date))
            // setActiveList posts the ID, so onCreated below can run before activeListId,
            // activeList and activeItems switch to the new list. Callers should use the ID passed
            // to them.
            setActiveList(listId)
            updateWidget()
            onCreated(listId)
        }

    /**
     * Creates a new shopping list with items already pre-filled.
     * Each item is a Pair of (name, quantity).
     */
    fun createNewListWithItems(
        name: String,
        date: Long,
        items: List<Pair<String, String>>,
        onCreated: (Long) -> Unit = {}
    ) = viewModelScope.launch {
        val listId = repository.insertList(ShoppingList(name = name, date = date))
        setActiveList(listId)
        // Items get sortOrder 0, 1, 2… in input order.
        items.forEachIndexed { index, (itemName, qty) ->
            repository.insert(ShoppingItem(
                listId = listId, name = itemName, quantity = qty,
                sortOrder = index
            ))
        }
        updateWidget()
        onCreated(listId)
    }

    /**
     * Adds a list of [Pair](name, quantity) items to an existing list, or bumps the quantity
     * on a matching item if the name is already present. Matching is case-insensitive and
     * normalises whitespace.
     *
     * The quantity stored for a matching item is the one returned by IngredientParser.maxQuantity.
     *
     * [onDone] fires with (addedCount, bumpedCount) on the main thread once the DB writes
     * have all committed, so callers can show an accurate summary.
     */
    fun addOrBumpItems(
        listId: Long,
        incoming: List<Pair<String, String>>,   // (name, quantity)
        onDone: (added: Int, bumped: Int) -> Unit = { _, _ -> }
    ) = viewModelScope.launch {
        // Fetch a fresh snapshot of the existing items to compare against
        val existingItems = repository.getItemsForListSync(listId)
        // If two existing items share a normalised name, associateBy keeps the last one, so only
        // that item can be bumped.
        val existingByName = existingItems.associateBy {
            it.name.lowercase().replace(Regex("\\s+"), " ").trim()
        }.toMutableMap()

        var addedCount = 0
        var bumpedCount = 0
        // New items are appended after the existing ones. With 3 existing items, the added ones
        // get sortOrder 3, 4, and so on.
        var nextOrderIndex = existingItems.size

        incoming.forEach { (rawName, rawQty) ->
            val key = rawName.lowercase().replace(Regex("\\s+"), " ").trim()
            val existing = existingByName[key]
            if (existing == null) {
                // New item — insert at the end of the list
                val newItem = ShoppingItem(
                    listId = listId, name = rawName,
                    quantity = rawQty, sortOrder = nextOrderIndex++
                )
                val newId = repository.insert(newItem)
                existingByName[key] = newItem.copy(id = newId)
                addedCount++
            } else {
                // Item already exists — keep the larger of the two quantities
                val newQty = IngredientParser.maxQuantity(existing.quantity, rawQty)
                // An item counts as bumped only when a write happens. When the quantities are
                // equal it is counted as neither added nor bumped.
                if (newQty != existing.quantity) {
                    val updated = existing.copy(quantity = newQty)
                    repository.update(updated)
                    existingByName[key] = updated
                    bumpedCount++
                }
                // If newQty == existing.quantity the item is already satisfied — no write needed
            }
        }
        updateWidget()
        onDone(addedCount, bumpedCount)
    }

    fun renameList(list: ShoppingList, newName: String, newDate: Long) = viewModelScope.launch {
        repository.updateList(list.copy(name = newName, date = newDate))
    }

    /** Persists the list's settings and reschedules its reminder. */
    fun saveListSettings(list: ShoppingList) = viewModelScope.launch {
        repository.updateList(list)
        // The list is saved before its reminder is scheduled from the same list object.
        ReminderScheduler.scheduleReminder(getApplication(), list)
        updateWidget()
    }

    /** Cancels any pending alarm for the given list. */
    fun cancelListReminder(listId: Long) = viewModelScope.launch {
        ReminderScheduler.cancelReminder(getApplication(), listId)
    }

    private fun updateWidget() {
        ShoppingWidgetProvider.updateAllWidgets(getApplication())
    }

    fun deleteList(list: ShoppingList) = viewModelScope.launch {
        repository.deleteList(list)
        if (_activeListId.value == list.id) {
            // This is the last emitted snapshot, which can still contain the deleted list, so that
            // list is filtered out. If no list is left, the active ID goes back to -1.
            val remaining = allLists.value?.filter { it.id != list.id }
            if (!remaining.isNullOrEmpty()) setActiveList(remaining.first().id)
            else setActiveList(-1L)
        }
    }

    // ── Item management ───────────────────────────────────────────────────────

    /**
     * Inserts [item] and — if AI category mode is enabled — immediately
     * fires a one-shot AI call to assign a category.
     *
     * The AI call is intentionally fire-and-forget from the caller's perspective: the
     * item is saved first (fast), then the category is patched in. If the AI call fails
     * for any reason the item is still in the list — just without a category.
     */
    fun insertItem(item: ShoppingItem) = viewModelScope.launch {
        val id = repository.insert(item)

        // Only auto-categorise when the user has opted in to AI mode
        if (_categoryMode.value != CategoryMode.AUTO) return@launch

        try {
            val result = AiCategoryService.categoriseItems(
                itemNames = listOf(item.name),
                userEmail = userEmailForAi()
            )
            // The result is looked up by the exact item name sent. If the name is missing from the
            // result, no category is written.
            val assigned = result[item.name]
            if (assigned != null) {
                repository.updateCategory(id, assigned)
            }
        } catch (e: AiFailure) {
            Log.e("ShoppingViewModel", "insertItem categorise failed [${e.kind}]: ${e.detail}")
            _aiError.postValue(e.userMessage("this item"))
        } catch (e: Exception) {
            Log.e("ShoppingViewModel", "insertItem categorise failed (unclassified)", e)
        }
    }
    fun updateItem(item: ShoppingItem) = viewModelScope.launch { repository.update(item) }
    fun deleteItem(item: ShoppingItem) = viewModelScope.launch { repository.delete(item) }

    fun toggleChecked(item: ShoppingItem) = viewModelScope.launch {
        repository.updateCheckedStatus(item.id, !item.isChecked)
        updateWidget()
    }

    /** Explicitly sets the checked state on one item. */
    fun setChecked(itemId: Long, checked: Boolean) = viewModelScope.launch {
        repository.updateCheckedStatus(itemId, checked)
        updateWidget()
    }

    /** Checks or unchecks every item currently displayed in the list. */
    fun setAllChecked(checked: Boolean) = viewModelScope.launch {
        // Only the displayed items are changed, so an active search or category filter limits
        // which items change. Items already in the target state get no write.
        val items = displayItems.value ?: return@launch
        items.forEach { item ->
            if (item.isChecked != checked) repository.updateCheckedStatus(item.id, checked)
        }
        updateWidget()
    }

    fun deleteCheckedItems() = viewModelScope.launch {
        // Only a null value returns here. The -1 meaning "no active list" is passed on to the
        // repository.
        val listId = _activeListId.value ?: return@launch
        repository.deleteCheckedItems(listId)
    }

    fun deleteAllItemsInList() = viewModelScope.launch {
        val listId = _activeListId.value ?: return@launch
        repository.deleteAllItemsInList(listId)
    }

    fun setCategoryMode(mode: CategoryMode) {
        _categoryMode.value = mode
        // Persist so the mode survives restarts and navigation
        prefs.edit().putString("category_mode", mode.name).apply()
        // Switching to AUTO categorises the whole active list at once, not only items added later.
        if (mode == CategoryMode.AUTO) triggerAiCategorisation()
    }

    fun triggerAiCategorisation() = viewModelScope.launch {
        val listId = _activeListId.value ?: return@launch
        _isAiLoading.postValue(true)
        _aiError.postValue(null)

        try {
            // Snapshot of the items currently in the list
            val items = repository.getItemsForListSync(listId)
            // Returning from inside try still runs finally, so isAiLoading is reset even for an
            // empty list.
            if (items.isEmpty()) return@launch

            // Build a name→id map so we can write the category back to the right row
            val nameToId = items.associate { it.name to it.id }

            // Ask the server to categorise these item names
            val categoryMap = AiCategoryService.categoriseItems(
                itemNames = items.map { it.name },
                userEmail = userEmailForAi()
            )

            // Save each category result to the local database
            categoryMap.forEach { (name, category) ->
                nameToId[name]?.let { id ->
                    repository.updateCategory(id, category)
                }
            }

        } catch (e: AiFailure) {
            Log.e("ShoppingViewModel", "categorise failed [${e.kind}]: ${e.detail}")
            // Translate the typed failure into a short, user-facing message
            _aiError.postValue(e.userMessage("your list"))
        } catch (e: Exception) {
            // Anything not yet classified — fall back to a generic message
            Log.e("ShoppingViewModel", "categorise failed (unclassified)", e)
            _aiError.postValue("Couldn't reach the server. Check your connection and try again.")
        } finally {
            _isAiLoading.postValue(false)
        }
    }

    /**
     * setValue must be called on the main thread, unlike the postValue calls made from coroutines.
     */
    fun clearAiError() { _aiError.value = null }

    // ── Search ────────────────────────────────────────────────────────────────
    fun setSearchQuery(q: String) { _searchQuery.value = q }
    fun setCategory(c: String?) { _selectedCategory.value = c }

    // ── Custom categories ─────────────────────────────────────────────────────

    fun addCustomCategory(name: String, emoji: String) = viewModelScope.launch {
        // The new category goes last: with 4 loaded categories it gets sortOrder 4. If the
        // LiveData has not emitted yet, it gets 0.
        val nextIndex = allCustomCategories.value?.size ?: 0
        repository.insertCustomCategory(CustomCategory(name = name, emoji = emoji, sortOrder = nextIndex))
    }

    fun updateCustomCategory(c: CustomCategory) = viewModelScope.launch {
        repository.updateCustomCategory(c)
    }

    fun deleteCustomCategory(c: CustomCategory) = viewModelScope.launch {
        repository.deleteCustomCategory(c)
    }

    /** Move an item into (or out of) a custom category. null = back to generic section. */
    fun assignItemToCustomCategory(item: ShoppingItem, categoryId: Long?, sortOrder: Int = 0) = viewModelScope.launch {
        repository.updateCustomCategory(item.id, categoryId, sortOrder)
    }

    fun updateItemSortOrder(itemId: Long, sortOrder: Int) = viewModelScope.launch {
        repository.updateSortOrder(itemId, sortOrder)
    }

    /** Persist a new display order for all custom categories (called after drag). */
    fun reorderCustomCategories(categories: List<CustomCategory>) = viewModelScope.launch {
        // Order indexes are rewritten as 0..n-1 in the order given, so the list passed in must be
        // the complete new order.
        categories.forEachIndexed { index, cat ->
            repository.updateCustomCategory(cat.copy(sortOrder = index))
        }
    }

    // ── Repeat lists ──────────────────────────────────────────────────────────

    /**
     * Snapshot the active list's current items into a repeat list template.
     */
    fun saveCurrentListAsRepeat(templateName: String, onDone: () -> Unit = {}) = viewModelScope.launch {
        val listId = _activeListId.value ?: return@launch
        val items  = repository.getItemsForListSync(listId)
        val repeatId = repository.insertRepeatList(RepeatList(name = templateName))
        // The template order follows the snapshot order, renumbered from 0.
        items.forEachIndexed { index, item ->
            repository.insertRepeatListItem(
                RepeatListItem(
                    repeatListId = repeatId,
                    name         = item.name,
                    quantity     = item.quantity,
                    category     = item.category,
                    sortOrder    = index
                )
            )
        }
        onDone()
    }

    /**
     * Create a new shopping list populated from a repeat list template.
     * Sets it as the active list. Fires [onCreated] with the new list ID.
     */
    fun createListFromRepeat(
        repeatList: RepeatList,
        name: String,
        date: Long,
        onCreated: (Long) -> Unit = {}
    ) = viewModelScope.launch {
        val newListId = repository.createListFromRepeatList(repeatList, name, date)
        setActiveList(newListId)
        onCreated(newListId)
    }

    fun deleteRepeatList(list: RepeatList) = viewModelScope.launch {
        repository.deleteRepeatList(list)
    }

    fun renameRepeatList(list: RepeatList, newName: String) = viewModelScope.launch {
        repository.updateRepeatList(list.copy(name = newName))
    }

    fun getItemsForRepeatList(repeatListId: Long) = repository.getItemsForRepeatList(repeatListId)
}
