package com.draletro.sync

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.draletro.Auth
import com.draletro.database.CustomCategoryDao
import com.draletro.database.RepeatListDao
import com.draletro.database.SavedMealDao
import com.draletro.database.ShoppingDatabase
import com.draletro.database.ShoppingItemDao
import com.draletro.database.ShoppingListDao
import com.draletro.model.CustomCategory
import com.draletro.model.RepeatList
import com.draletro.model.RepeatListItem
import com.draletro.model.SavedMeal
import com.draletro.model.ShoppingItem
import com.draletro.model.ShoppingList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Offline-first sync between the local Room database and the server.
 *
 *  • Pull  : fetch everything newer than our saved cursor and apply it
 *            locally via upsert-by-uuid.
 *  • Push  : local rows marked dirty are sent up and then marked clean.
 *  • Trigger: a debounced coroutine started via [requestSync].
 */
object SyncManager {

    private const val PREFS = "sync_state"
    private const val DEVICE_PREFS = "device_prefs"

    // 📧 ACCOUNT LEAVE-BEHIND GUARD
    // Room holds ONE device-wide pool of data. When a session ends
    // (logout/delete), we remember that account here (markSessionEnded). When
    // the NEXT account signs in (guardAccountSwitch), we purge that stranded
    // pool — but ONLY if the incoming account is a different person, so a
    // same-account re-login keeps its offline edits.
    private const val STRANDED_EMAIL_KEY = "stranded_data_email"

    enum class Status { IDLE, SYNCING, SYNCED, ERROR }

    /**
     * Updated with postValue because its writers run on IO threads, not the main thread.
     */
    private val _status = MutableLiveData(Status.IDLE)
    val status: LiveData<Status> = _status

    /**
     * SupervisorJob keeps one failed sync from cancelling the scope, so later requests can still
     * launch.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var debounceJob: Job? = null
    // Serialises sync and exclusive pushes so two runs never read and push the
    // same dirty rows at once.
    private val syncing = AtomicBoolean(false)

    /**
     * Call after any local mutation. Debounces rapid edits into one sync.
     *
     * By default, waits 1.5s to batch rapid edits into one sync call. A
     * shorter delay can be passed for a quicker sync.
     */
    fun requestSync(context: Context, delayMs: Long = 1500) {
        // The application context is captured so the delayed coroutine holds no Activity.
        val appContext = context.applicationContext
        // Cancelling the previous job means only the last request in a burst runs. With the 1500
        // ms default, edits at 0 s, 1.0 s and 2.0 s give one sync at about 3.5 s. The cancel also
        // reaches a sync that an earlier request already started, at its next suspension point;
        // the finally in sync still releases the lock.
        debounceJob?.cancel()
        debounceJob = scope.launch {
            delay(delayMs)
            try {
                sync(appContext)
            } catch (e: Exception) {
                Log.w("SyncManager", "sync failed", e)
            }
        }
    }

    /** Forget the pull cursor and defer-round counters, and reset the status to IDLE. */
    fun clearSyncState(context: Context) {
        // Drops the cursors and defer counters of every account, so each account's next pull
        // starts from 0.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply()
        _status.postValue(Status.IDLE)
    }

    /**
     * Mark that [email]'s session is ending (logout/delete) and therefore any
     * local data now in the Room pool is theirs. The NEXT different account to
     * sign in must not inherit it. Written to plain prefs so it survives until
     * that next sign-in. A blank email is ignored (nothing meaningful to guard).
     */
    fun markSessionEnded(context: Context, email: String) {
        // Only the most recently ended session is remembered; a later call overwrites the email.
        if (email.isBlank()) return
        context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE)
            .edit().putString(STRANDED_EMAIL_KEY, email).apply()
    }

    /**
     * If a previous account left offline/un-pushed data behind and it differs
     * from [signingInAs], return (who owns that data, how many unsynced changes
     * it holds) so the UI can warn. `null` if there's nothing at stake — no
     * stranded data, signing in as the same account, or an already-empty pool.
     * Awaits the dirty-row count in the caller's coroutine (no blocking).
     */
    suspend fun strandedWork(context: Context, signingInAs: String): Pair<String, Int>? {
        if (signingInAs.isBlank()) return null
        val stored = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE)
            .getString(STRANDED_EMAIL_KEY, "").orEmpty().trim()
        if (stored.isBlank()) return null
        // Trimmed, case-insensitive match, so the same address typed in a different case counts as
        // the same account.
        if (stored.equals(signingInAs.trim(), ignoreCase = true)) return null
        val count = unsyncedChangeCount(context)
        return if (count > 0) stored to count else null
    }

    /** Total locally-edited rows that have NOT been pushed to the server yet (0 on error). */
    suspend fun unsyncedChangeCount(context: Context): Int {
        // Any database error yields 0, which makes strandedWork report nothing at stake.
        return try {
            val db = ShoppingDatabase.getDatabase(context)
            db.shoppingItemDao().getDirtyItems().size +
                db.shoppingListDao().getDirtyLists().size +
                db.customCategoryDao().getDirtyCategories().size +
                db.repeatListDao().getDirtyRepeatLists().size +
                db.repeatListDao().getDirtyRepeatItems().size +
                db.savedMealDao().getDirtyMeals().size
        } catch (e: Exception) { 0 }
    }

    /**
     * Run before the first pull/push. If the previous session stranded data
     * under a different account, purge the shared Room pool so it can never be
     * pushed up under the incoming account's identity. Same-account logins
     * keep their offline edits; the marker is cleared once evaluated, unless
     * the purge fails.
     *
     * Returns true if it is safe to proceed with the incoming account's sync,
     * false if a needed purge FAILED. The caller MUST abort sync on false.
     */
    private fun guardAccountSwitch(context: Context, email: String): Boolean {
        // A blank email leaves the marker untouched for a later call.
        if (email.isBlank()) return true   // can't attribute data yet — nothing to guess

        val dp = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE)
        val stored = dp.getString(STRANDED_EMAIL_KEY, "").orEmpty().trim()
        if (stored.isBlank()) return true                 // no stranded data — nothing to protect

        if (stored.equals(email.trim(), ignoreCase = true)) {
            // Same account coming back online — its offline edits stay, marker done.
            dp.edit().remove(STRANDED_EMAIL_KEY).apply()
            return true
        }

        // A DIFFERENT account is signing in — the leftover pool belongs to
        // `stored`, so wipe it. The marker is cleared ONLY on success: if the
        // wipe throws, report false so the caller aborts the sync, and keep
        // the marker so a later sync retries the purge.
        return try {
            // Wipes every Room table, not only dirty rows. Clearing PREFS then drops every
            // account's cursor and defer counter, so the next pull starts from 0.
            ShoppingDatabase.getDatabase(context).clearAllTables()
            // Reset the pull cursor so the incoming account pulls its full data set.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply()
            dp.edit().remove(STRANDED_EMAIL_KEY).apply()
            true
        } catch (e: Exception) {
            // Data remains (attributed to `stored`) — do NOT sync under the new
            // identity. Caller aborts; marker kept so the purge retries next time.
            false
        }
    }

    /**
     * Empty string when no email is saved, which sync and push treat as not logged in.
     */
    private fun emailOf(context: Context): String =
        context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
            .getString("email", "") ?: ""

    /**
     * Keyed by the email exactly as stored, while deferKey lowercases it.
     */
    private fun cursorKey(email: String) = "cursor_$email"

    /**
     * 0 when no cursor is stored, which asks for the full data set.
     */
    private fun getCursor(context: Context, email: String): Long =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(cursorKey(email), 0)

    private fun setCursor(context: Context, email: String, v: Long) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(cursorKey(email), v).apply()
    }

    /**
     * Full sync: pull server changes, then push local edits.
     */
    suspend fun sync(context: Context): String {
        val email = emailOf(context)
        if (email.isBlank()) return "skipped: not logged in"
        // Without a session token the request can't succeed, so don't send one.
        if (Auth.get(context).isBlank()) return "skipped: no session token"
        // Before ANYTHING: if the last session stranded a different account's
        // data, purge it now. If that purge FAILS, abort before the pull/push
        // ever runs under the wrong account.
        if (!guardAccountSwitch(context, email)) return "skipped: previous account's data not cleared"
        // Taken after the guard, so a second caller returns at once instead of waiting; only the
        // caller that won compareAndSet clears the flag in finally.
        if (!syncing.compareAndSet(false, true)) return "skipped: already in progress"
        _status.postValue(Status.SYNCING)
        try {
            // Pull first, then push local edits. Pull skips any row with a
            // local unsaved change, so it never clobbers a local edit.
            val pulled = pullAndApply(context, email)
            // Push runs only if pull returned normally; a pull failure skips the push and leaves
            // local rows dirty.
            val pushed = pushLocalChanges(context)
            _status.postValue(Status.SYNCED)
            return "pulled $pulled; $pushed"
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            _status.postValue(Status.ERROR)
            // Rethrown so direct callers see the failure; requestSync catches and logs it.
            throw e
        } finally {
            syncing.set(false)
        }
    }

    // ───────────────────────── PULL ─────────────────────────

    private suspend fun pullAndApply(context: Context, email: String): Int {
        val db = ShoppingDatabase.getDatabase(context)
        val cursor = getCursor(context, email)
        // A cursor of 0 requests everything. A malformed body makes the constructor throw before
        // anything is applied.
        val body = JSONObject(SyncApi.pull(email, cursor))
        // Reset for each pull; applyItems and applyRepeatItems increment it for each child whose
        // parent uuid has no local row.
        deferredChildren = 0

        val listDao = db.shoppingListDao()
        val itemDao = db.shoppingItemDao()
        val catDao = db.customCategoryDao()
        val repDao = db.repeatListDao()
        val mealDao = db.savedMealDao()

        var applied = 0
        // Parents are applied before children, so the uuid→id maps built next already contain
        // parents that arrived in this same response.
        applied += applyCategories(catDao, body.optJSONArray("categories"))
        applied += applyLists(listDao, body.optJSONArray("lists"))
        applied += applyRepeatLists(repDao, body.optJSONArray("repeatLists"))

        // Children resolve their parent id from the parent's uuid, using the
        // rows now in Room (including the parents just pulled).
        val listIdByUuid = listDao.getAllListsForSync().associate { it.uuid to it.id }
        val catIdByUuid = catDao.getAllCategoriesForSync().associate { it.uuid to it.id }
        val repIdByUuid = repDao.getAllRepeatListsForSync().associate { it.uuid to it.id }

        applied += applyItems(itemDao, body.optJSONArray("items"), listIdByUuid, catIdByUuid)
        applied += applyRepeatItems(repDao, body.optJSONArray("repeatItems"), repIdByUuid)
        applied += applyMeals(mealDao, body.optJSONArray("meals"))

        // A response without "now" leaves the cursor where it was, so the next pull asks from the
        // same point.
        val now = if (body.has("now")) body.optLong("now", 0) else 0L

        // Advance the cursor to the server's clock only when every child found
        // its parent; otherwise hold it so the next pull re-fetches them. After
        // MAX_DEFER_ROUNDS consecutive holding rounds the cursor advances anyway.
        if (deferredChildren > 0) {
            // The counter is incremented before the check. With MAX_DEFER_ROUNDS = 3, the first
            // and second consecutive deferring pulls hold the cursor and the third advances it.
            val rounds = bumpDeferRounds(context, email)
            if (rounds < MAX_DEFER_ROUNDS) {
                Log.w("SyncManager",
                    "$deferredChildren row(s) awaiting an unknown parent — holding cursor (round $rounds)")
                return applied
            }
            Log.w("SyncManager",
                "$deferredChildren row(s) still unplaceable after $rounds rounds — advancing cursor; their parent no longer exists on the server")
        }
        // Any advancing pull resets the count, so only consecutive deferring pulls move toward the
        // limit. It is cleared even when "now" was absent.
        clearDeferRounds(context, email)
        if (now > 0) setCursor(context, email, now)
        return applied
    }

    // ── HOLD-CURSOR escape (defer-rounds counter) ──
    // After this many consecutive deferring pulls the cursor advances past
    // the unplaceable children so sync never freezes.
    private const val MAX_DEFER_ROUNDS = 3

    private fun deferKey(email: String) = "defer_rounds_${email.lowercase()}"

    private fun bumpDeferRounds(context: Context, email: String): Int {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val next = prefs.getInt(deferKey(email), 0) + 1
        prefs.edit().putInt(deferKey(email), next).apply()
        return next
    }

    private fun clearDeferRounds(context: Context, email: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().remove(deferKey(email)).apply()
    }

    /**
     * Inline, so `return@forEach` in the callers' lambdas skips only the current element, like
     * continue. getJSONObject throws on a non-object element, and getString("uuid") throws on a
     * missing uuid. Either aborts the whole pull, keeping the rows applied so far but not
     * advancing the cursor.
     */
    private inline fun forEach(arr: JSONArray?, block: (JSONObject) -> Unit) {
        if (arr == null) return
        for (i in 0 until arr.length()) block(arr.getJSONObject(i))
    }

    private suspend fun applyLists(dao: ShoppingListDao, arr: JSONArray?): Int {
        // An absent key yields null here and counts as zero rows.
        if (arr == null) return 0
        var n = 0
        forEach(arr) { o ->
            val uuid = o.getString("uuid")
            // A missing updated_at becomes 0, and date and created_at fall back to it.
            val updatedAt = o.optLong("updated_at", 0)
            // A row with an unsaved local edit is left out of the count and does not hold the
            // cursor. Once the cursor moves past it, the server copy comes back only if it changes
            // on the server again.
            val existing = dao.getListByUuid(uuid)
            // Don't clobber an unsaved local edit.
            if (existing != null && existing.dirty) return@forEach
            // Existing rows keep their local id, so children that reference this id stay attached;
            // new rows pass 0. deadline_date becomes null both when the key is absent and when it
            // is JSON null.
            val entity = ShoppingList(
                id = existing?.id ?: 0,
                name = o.optString("name", ""),
                date = o.optLong("date", updatedAt),
                deadlineDate = if (o.isNull("deadline_date")) null else o.optLong("deadline_date"),
                createdAt = o.optLong("created_at", updatedAt),
                isActive = o.optBoolean("is_active", true),
                reminderEnabled = o.optBoolean("reminder_enabled", false),
                reminderDaysBefore = o.optInt("reminder_days_before", 0),
                reminderTimeHour = o.optInt("reminder_time_hour", 9),
                reminderTimeMinute = o.optInt("reminder_time_minute", 0),
                reminderDaily = o.optBoolean("reminder_daily", false),
                uuid = uuid, updatedAt = updatedAt, dirty = false,
                deleted = o.optBoolean("deleted", false)
            )
            if (existing == null) dao.insertList(entity) else dao.updateList(entity)
            n++
        }
        return n
    }

    private suspend fun applyRepeatLists(dao: RepeatListDao, arr: JSONArray?): Int {
        if (arr == null) return 0
        var n = 0
        forEach(arr) { o ->
            val uuid = o.getString("uuid")
            val updatedAt = o.optLong("updated_at", 0)
            val existing = dao.getRepeatListByUuid(uuid)
            if (existing != null && existing.dirty) return@forEach
            val entity = RepeatList(
                id = existing?.id ?: 0,
                name = o.optString("name", ""),
                createdAt = o.optLong("created_at", updatedAt),
                uuid = uuid, updatedAt = updatedAt, dirty = false,
                deleted = o.optBoolean("deleted", false)
            )
            if (existing == null) dao.insertRepeatList(entity) else dao.updateRepeatList(entity)
            n++
        }
        return n
    }

    private suspend fun applyCategories(dao: CustomCategoryDao, arr: JSONArray?): Int {
        if (arr == null) return 0
        var n = 0
        forEach(arr) { o ->
            val uuid = o.getString("uuid")
            val updatedAt = o.optLong("updated_at", 0)
            val existing = dao.getCategoryByUuid(uuid)
            if (existing != null && existing.dirty) return@forEach
            val entity = CustomCategory(
                id = existing?.id ?: 0,
                name = o.optString("name", ""),
                emoji = o.optString("emoji", "📦"),
                sortOrder = o.optInt("sort_order", 0),
                createdAt = o.optLong("created_at", updatedAt),
                uuid = uuid, updatedAt = updatedAt, dirty = false,
                deleted = o.optBoolean("deleted", false)
            )
            if (existing == null) dao.insertCategory(entity) else dao.updateCategory(entity)
            n++
        }
        return n
    }

    private suspend fun applyItems(
        dao: ShoppingItemDao, arr: JSONArray?,
        listIdByUuid: Map<String, Long>, catIdByUuid: Map<String, Long>
    ): Int {
        if (arr == null) return 0
        var n = 0
        forEach(arr) { o ->
            val uuid = o.getString("uuid")
            val updatedAt = o.optLong("updated_at", 0)
            // An unknown list uuid skips the item, counts it in deferredChildren and leaves it out
            // of the applied total.
            val listId = listIdByUuid[o.optString("list_uuid", "")] ?: run {
                // Parent not known locally yet — skip and hold the cursor.
                deferredChildren++
                return@forEach
            }
            // A category uuid that is absent, JSON null, empty or unknown locally gives a null
            // custom category. Unlike a missing list, it never defers the item.
            var catId: Long? = null
            if (!o.isNull("custom_category_uuid")) {
                val cu = o.optString("custom_category_uuid", "")
                if (cu.isNotEmpty()) catId = catIdByUuid[cu]
            }
            // The parent lookup runs before the dirty check, so a locally edited item whose list
            // is unknown is still counted as deferred.
            val existing = dao.getItemByUuid(uuid)
            // Don't clobber an unsaved local edit.
            if (existing != null && existing.dirty) return@forEach

            val entity = ShoppingItem(
                id = existing?.id ?: 0,
                listId = listId,
                name = o.optString("name", ""),
                quantity = o.optString("quantity", "1"),
                category = o.optString("category", "General"),
                customCategoryId = catId,
                sortOrder = o.optInt("sort_order", 0),
                isChecked = o.optBoolean("is_checked", false),
                createdAt = o.optLong("created_at", updatedAt),
                uuid = uuid, updatedAt = updatedAt, dirty = false,
                deleted = o.optBoolean("deleted", false)
            )
            if (existing == null) dao.insertItem(entity) else dao.updateItem(entity)
            n++
        }
        return n
    }

    private suspend fun applyRepeatItems(
        dao: RepeatListDao, arr: JSONArray?,
        repIdByUuid: Map<String, Long>
    ): Int {
        if (arr == null) return 0
        var n = 0
        forEach(arr) { o ->
            val uuid = o.getString("uuid")
            val updatedAt = o.optLong("updated_at", 0)
            // Same parent handling as applyItems, using repeat_list_uuid.
            val repeatId = repIdByUuid[o.optString("repeat_list_uuid", "")] ?: run {
                // Same as applyItems: parent not known locally yet — skip and hold the cursor.
                deferredChildren++
                return@forEach
            }
            val existing = dao.getRepeatItemByUuid(uuid)
            if (existing != null && existing.dirty) return@forEach
            val entity = RepeatListItem(
                id = existing?.id ?: 0,
                repeatListId = repeatId,
                name = o.optString("name", ""),
                quantity = o.optString("quantity", "1"),
                category = o.optString("category", "General"),
                sortOrder = o.optInt("sort_order", 0),
                uuid = uuid, updatedAt = updatedAt, dirty = false,
                deleted = o.optBoolean("deleted", false)
            )
            if (existing == null) dao.insertRepeatListItem(entity) else dao.updateRepeatListItem(entity)
            n++
        }
        return n
    }

    private suspend fun applyMeals(dao: SavedMealDao, arr: JSONArray?): Int {
        if (arr == null) return 0
        var n = 0
        forEach(arr) { o ->
            val uuid = o.getString("uuid")
            val updatedAt = o.optLong("updated_at", 0)
            val existing = dao.getMealByUuid(uuid)
            if (existing != null && existing.dirty) return@forEach
            val entity = SavedMeal(
                id = existing?.id ?: 0,
                name = o.optString("name", ""),
                description = o.optString("description", ""),
                imageUrl = o.optString("image_url", ""),
                imageQuery = o.optString("image_query", ""),
                source = o.optString("source", ""),
                sourceUrl = o.optString("source_url", ""),
                serves = o.optInt("serves", 4),
                timeMinutes = o.optInt("time_minutes", 30),
                calories = o.optInt("calories", 0),
                tags = o.optString("tags", ""),
                ingredients = o.optString("ingredients", ""),
                method = o.optString("method", ""),
                energyKcal = o.optInt("energy_kcal", 0),
                fatG = o.optDouble("fat_g", 0.0),
                saturatesG = o.optDouble("saturates_g", 0.0),
                sugarsG = o.optDouble("sugars_g", 0.0),
                saltG = o.optDouble("salt_g", 0.0),
                savedAt = o.optLong("saved_at", updatedAt),
                uuid = uuid, updatedAt = updatedAt, dirty = false,
                deleted = o.optBoolean("deleted", false)
            )
            if (existing == null) dao.insert(entity) else dao.update(entity)
            n++
        }
        return n
    }

    // ───────────────────────── PUSH ─────────────────────────

    /**
     * Number of children in the current pull whose parent wasn't found
     * locally. [pullAndApply] holds the cursor while this is non-zero, for up
     * to [MAX_DEFER_ROUNDS] consecutive rounds.
     */
    private var deferredChildren = 0

    // How long pushLocalChangesExclusive waits for an in-flight sync to finish.
    private const val PUSH_WAIT_MS = 4_000L

    /**
     * Runs [pushLocalChanges] while holding the sync lock, so it doesn't run
     * concurrently with another pull/push. Waits up to [PUSH_WAIT_MS] for an
     * in-flight sync to finish; once that runs out it pushes anyway.
     */
    suspend fun pushLocalChangesExclusive(context: Context, email: String = emailOf(context)): String {
        // Polls every 100 ms, so about 40 attempts fit within PUSH_WAIT_MS.
        val deadline = System.currentTimeMillis() + PUSH_WAIT_MS
        var acquired = syncing.compareAndSet(false, true)
        while (!acquired && System.currentTimeMillis() < deadline) {
            delay(100)
            acquired = syncing.compareAndSet(false, true)
        }
        try {
            return pushLocalChanges(context, email)
        } finally {
            // Releases the flag only if this call set it; when the wait ran out, the running sync
            // still owns it.
            if (acquired) syncing.set(false)
        }
    }

    suspend fun pushLocalChanges(context: Context, email: String = emailOf(context)): String {
        if (email.isBlank()) return "skipped: not logged in"
        if (Auth.get(context).isBlank()) return "skipped: no session token"
        // The guard runs here too because this function can be called without going through sync.
        if (!guardAccountSwitch(context, email)) return "skipped: previous account's data not cleared"
        val db = ShoppingDatabase.getDatabase(context)
        val listDao = db.shoppingListDao()
        val itemDao = db.shoppingItemDao()
        val catDao = db.customCategoryDao()
        val repDao = db.repeatListDao()
        val mealDao = db.savedMealDao()

        // Build id→uuid maps so dirty CHILD rows can reference parent uuids.
        val allLists = listDao.getAllListsForSync().associate { it.id to it.uuid }
        val allCats = catDao.getAllCategoriesForSync().associate { it.id to it.uuid }
        val allReps = repDao.getAllRepeatListsForSync().associate { it.id to it.uuid }

        val dirtyLists = listDao.getDirtyLists()
        val dirtyItems = itemDao.getDirtyItems()
        val dirtyCats = catDao.getDirtyCategories()
        val dirtyReps = repDao.getDirtyRepeatLists()
        val dirtyRepItems = repDao.getDirtyRepeatItems()
        val dirtyMeals = mealDao.getDirtyMeals()

        val total = dirtyLists.size + dirtyItems.size + dirtyCats.size +
            dirtyReps.size + dirtyRepItems.size + dirtyMeals.size
        // Returns before any network call when nothing is dirty.
        if (total == 0) return "nothing to push"

        val payload = JSONObject().apply {
            put("lists", JSONArray().apply { dirtyLists.forEach { put(listJson(it)) } })
            // A child whose parent row is not in Room is sent with an empty parent uuid. An item
            // whose category id has no row is sent with a null category.
            put("items", JSONArray().apply { dirtyItems.forEach { put(itemJson(it, allLists, allCats)) } })
            put("categories", JSONArray().apply { dirtyCats.forEach { put(categoryJson(it)) } })
            put("repeatLists", JSONArray().apply { dirtyReps.forEach { put(repeatListJson(it)) } })
            put("repeatItems", JSONArray().apply { dirtyRepItems.forEach { put(repeatItemJson(it, allReps)) } })
            put("meals", JSONArray().apply { dirtyMeals.forEach { put(mealJson(it)) } })
        }
        // The current pull cursor is sent along with the pushed rows.
        val since = getCursor(context, email)
        // If the push throws, nothing below runs, so every row stays dirty for the next attempt.
        // Rows dirtied after the reads above are not in these lists and also wait for the next
        // push.
        SyncApi.push(email, since, payload)

        // Mark pushed rows clean, passing the updated_at they were pushed with.
        dirtyLists.forEach { listDao.markListClean(it.id, it.updatedAt) }
        dirtyItems.forEach { itemDao.markItemClean(it.id, it.updatedAt) }
        dirtyCats.forEach { catDao.markCategoryClean(it.id, it.updatedAt) }
        dirtyReps.forEach { repDao.markRepeatListClean(it.id, it.updatedAt) }
        dirtyRepItems.forEach { repDao.markRepeatItemClean(it.id, it.updatedAt) }
        dirtyMeals.forEach { mealDao.markMealClean(it.id, it.updatedAt) }
        return "pushed $total rows"
    }

    private fun listJson(l: ShoppingList) = JSONObject().apply {
        put("uuid", l.uuid); put("name", l.name); put("date", l.date)
        put("deadline_date", l.deadlineDate ?: JSONObject.NULL)
        put("is_active", l.isActive); put("reminder_enabled", l.reminderEnabled)
        put("reminder_days_before", l.reminderDaysBefore)
        put("reminder_time_hour", l.reminderTimeHour)
        put("reminder_time_minute", l.reminderTimeMinute)
        put("reminder_daily", l.reminderDaily)
        put("created_at", l.createdAt); put("deleted", l.deleted)
        put("updated_at", l.updatedAt)
    }

    private fun itemJson(i: ShoppingItem, listUuid: Map<Long, String>, catUuid: Map<Long, String>) = JSONObject().apply {
        put("uuid", i.uuid)
        put("list_uuid", listUuid[i.listId] ?: "")
        put("name", i.name); put("quantity", i.quantity); put("category", i.category)
        put("custom_category_uuid", i.customCategoryId?.let { catUuid[it] } ?: JSONObject.NULL)
        put("sort_order", i.sortOrder); put("is_checked", i.isChecked)
        put("created_at", i.createdAt); put("deleted", i.deleted)
        put("updated_at", i.updatedAt)
    }

    private fun categoryJson(c: CustomCategory) = JSONObject().apply {
        put("uuid", c.uuid); put("name", c.name); put("emoji", c.emoji)
        put("sort_order", c.sortOrder); put("created_at", c.createdAt)
        put("deleted", c.deleted); put("updated_at", c.updatedAt)
    }

    private fun repeatListJson(r: RepeatList) = JSONObject().apply {
        put("uuid", r.uuid); put("name", r.name); put("created_at", r.createdAt)
        put("deleted", r.deleted); put("updated_at", r.updatedAt)
    }

    private fun repeatItemJson(ri: RepeatListItem, repUuid: Map<Long, String>) = JSONObject().apply {
        put("uuid", ri.uuid)
        put("repeat_list_uuid", repUuid[ri.repeatListId] ?: "")
        put("name", ri.name); put("quantity", ri.quantity)
        put("category", ri.category); put("sort_order", ri.sortOrder)
        put("deleted", ri.deleted); put("updated_at", ri.updatedAt)
    }

    private fun mealJson(m: SavedMeal) = JSONObject().apply {
        put("uuid", m.uuid); put("name", m.name); put("description", m.description)
        put("image_url", m.imageUrl); put("image_query", m.imageQuery)
        put("source", m.source); put("source_url", m.sourceUrl)
        put("serves", m.serves); put("time_minutes", m.timeMinutes); put("calories", m.calories)
        put("tags", m.tags); put("ingredients", m.ingredients); put("method", m.method)
        put("energy_kcal", m.energyKcal); put("fat_g", m.fatG); put("saturates_g", m.saturatesG)
        put("sugars_g", m.sugarsG); put("salt_g", m.saltG)
        put("saved_at", m.savedAt); put("deleted", m.deleted)
        put("updated_at", m.updatedAt)
    }
}
