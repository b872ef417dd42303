/*
 * Tests syncing between two simulated devices of one account, using a StubServer started before
 * each test. Each Device owns an in-memory Room database and a snapshot of three preference files.
 * use() saves the outgoing device's preferences, loads the incoming device's, and points
 * ShoppingDatabase's process-wide INSTANCE field at its database. After signIn, a test either
 * waits for the push that repository writes ask for (awaitPushed) or runs a sync itself (syncNow).
 * After each test the stub is closed and the database singleton is reset.
 */
package com.draletro.sync

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.draletro.AccountActivity
import com.draletro.Auth
import com.draletro.ListsActivity
import com.draletro.R
import com.draletro.SessionExpiry
import com.draletro.waitFor
import com.draletro.database.ShoppingDatabase
import com.draletro.database.resetShoppingDatabase
import com.draletro.model.SavedMeal
import com.draletro.model.ShoppingItem
import com.draletro.model.ShoppingList
import com.draletro.repository.ShoppingRepository
import com.draletro.stub.StubServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Two devices of one account against the stand-in: each has its own database and its own prefs
 * (sign-in and sync cursor); [use] swaps them in as the app's.
 */
@RunWith(RobolectricTestRunner::class)
class SyncManagerTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    private val email = "ada@example.com"
    /**
     * These are the preference files that belong to a device (sign-in, sync cursor, device data);
     * a file not named here is shared by both devices.
     */
    private val prefNames = listOf("user_prefs", "sync_state", "device_prefs")
    private lateinit var stub: StubServer

    private class Device(val db: ShoppingDatabase) {
        /**
         * Holds a snapshot of each preference file by file name; it stays empty until use()
         * switches away from this device.
         */
        val prefs = HashMap<String, Map<String, *>>()
        val repo = ShoppingRepository(db.shoppingItemDao(), db.shoppingListDao(),
            db.customCategoryDao(), db.repeatListDao(), ApplicationProvider.getApplicationContext())
    }
    private var current: Device? = null

    @Before fun startStub() { stub = StubServer.startFromSystemProperties() }

    @After fun stop() {
        stub.close()
        resetShoppingDatabase()
    }

    private fun newDevice() = Device(Room.inMemoryDatabaseBuilder(app, ShoppingDatabase::class.java).build())

    private fun use(d: Device) {
        // Snapshots the outgoing device's files before they are cleared; on the first call current
        // is null, so nothing is saved.
        current?.let { c -> prefNames.forEach { c.prefs[it] = app.getSharedPreferences(it, 0).all.toMap() } }
        // Each file is cleared and refilled from the incoming device's snapshot, restoring String,
        // Long and Int values. commit() writes synchronously, so SyncManager reads the swapped
        // values at once.
        for (name in prefNames) app.getSharedPreferences(name, 0).edit().clear().apply {
            d.prefs[name]?.forEach { (k, v) ->
                when (v) { is String -> putString(k, v); is Long -> putLong(k, v); is Int -> putInt(k, v) }
            }
        }.commit()
        // The reflective write makes code that reads the process-wide database get this device's
        // in-memory one.
        ShoppingDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, d.db)
        current = d
    }

    /**
     * By default the token is one the stub issued for the account; a test can pass a token the
     * stub never issued.
     */
    private fun signIn(account: String = email, token: String = stub.issueToken(account)) {
        app.getSharedPreferences("user_prefs", 0).edit().putString("email", account).commit()
        Auth.set(app, token)
    }

    /** Waits for the sync that the repository's writes asked for. */
    private fun awaitPushed() = runBlocking {
        // Polls every 50 ms for up to 10 s. The assertion fails if changes are still unsynced at
        // the deadline.
        val deadline = System.currentTimeMillis() + 10_000
        while (SyncManager.unsyncedChangeCount(app) > 0 && System.currentTimeMillis() < deadline) delay(50)
        assertEquals(0, SyncManager.unsyncedChangeCount(app))
    }

    /** One sync as SyncPoller runs it (on the IO dispatcher), once a sync already running has finished. */
    private fun syncNow(): String = runBlocking(Dispatchers.IO) {
        var r: String
        // The call is retried while another sync, such as one a repository write started, is still
        // running, with a 20 ms pause after each attempt.
        do r = SyncManager.sync(app).also { delay(20) } while (r == "skipped: already in progress")
        r
    }

    @Test
    fun aListMadeOnOneDeviceArrivesOnAnotherAndItsTickComesBack() = runBlocking {
        val first = newDevice().also { use(it) }
        signIn()
        val listId = first.repo.insertList(ShoppingList(name = "Weekend"))
        first.repo.insert(ShoppingItem(listId = listId, name = "Milk"))
        first.repo.insert(ShoppingItem(listId = listId, name = "Eggs"))
        awaitPushed()

        // The second device starts with empty prefs and database, so its first sync pulls
        // everything the first device pushed.
        val second = newDevice().also { use(it) }
        signIn()
        syncNow()
        val list = second.db.shoppingListDao().getAllListsSync().single()
        assertEquals("Weekend", list.name)
        val items = second.repo.getItemsForListSync(list.id)
        assertEquals(setOf("Milk", "Eggs"), items.map { it.name }.toSet())
        second.repo.updateCheckedStatus(items.first { it.name == "Milk" }.id, true)
        awaitPushed()

        // Switching back restores the first device's sync cursor, so this pull brings the tick
        // made on the second device.
        use(first)
        syncNow()
        val ticked = first.repo.getItemsForListSync(listId).filter { it.isChecked }.map { it.name }
        assertEquals(listOf("Milk"), ticked)
    }

    @Test
    fun aSavedMealPulledBackAfterItsPushIsApplied() = runBlocking {
        val device = newDevice().also { use(it) }
        signIn()
        // The meal is inserted through the DAO rather than the repository, so no push is asked
        // for; the next syncNow pushes it.
        device.db.savedMealDao().insert(SavedMeal(name = "Dal"))
        syncNow()
        // the next pull returns the meal this device pushed: applied, not a failed sync
        assertEquals("pulled 1; nothing to push", syncNow())
    }

    @Test
    fun withNoEmailSyncIsSkippedAndTheStatusStaysBlank() {
        use(newDevice())
        SyncManager.clearSyncState(app)
        // resumed, the lists home starts SyncPoller, which syncs at once
        val home = Robolectric.buildActivity(ListsActivity::class.java).setup()
        assertEquals("skipped: not logged in", syncNow())
        // Idling the main looper runs any status update the skipped sync posted, before the label
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", home.get().binding.tvSyncStatus.text.toString())
        home.pause()
    }

    @Test
    fun anotherAccountSigningInAfterAnExpiredSessionTakesNoneOfItsRows() = runBlocking {
        val device = newDevice().also { use(it) }
        SessionExpiry.reset()
        signIn(token = "expired")
        device.db.shoppingListDao().insertList(ShoppingList(name = "Offline"))
        // the stand-in answers 401 {"auth":"required"}: the session ends, its row stays behind
        assertThrows(RuntimeException::class.java) { syncNow() }
        // Asked on behalf of another account, strandedWork reports the previous account and its
        // one unsynced row, the Offline list.
        assertEquals(email to 1, SyncManager.strandedWork(app, "bob@example.com"))
        signIn("bob@example.com")
        assertEquals("pulled 0; nothing to push", syncNow())
        assertTrue(device.db.shoppingListDao().getAllListsSync().isEmpty())
    }

    @Test
    fun signingOutPushesTheUnsyncedChangesBeforeTheWipe() = runBlocking {
        val first = newDevice().also { use(it) }
        signIn()
        first.db.shoppingListDao().insertList(ShoppingList(name = "Offline"))
        val hub = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        hub.findViewById<View>(R.id.btnLogoutHub).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the sign-out") { hub.isFinishing }
        assertTrue(first.db.shoppingListDao().getAllListsSync().isEmpty())

        val second = newDevice().also { use(it) }
        signIn()
        // The Offline list arriving here shows the sign-out pushed it before wiping the first
        // device.
        syncNow()
        assertEquals(listOf("Offline"), second.db.shoppingListDao().getAllListsSync().map { it.name })
    }
}
