/*
 * Tests the handwritten-list scanner against a stub server: its spend area returns a placed
 * reading for the exact photo bytes, and its usage area counts weekly "scan_list" uses. Setup
 * creates the account and token, clears UsageLimits and resets the local database. It then makes a
 * new "Weekly" list the active list in "shopping_prefs", which is where the screen adds ticked
 * items. Each test picks the photo by answering the gallery request by hand, then works the review
 * rows, usage meter and add button. The rows written to the database are checked last.
 */
package com.draletro

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.draletro.database.ShoppingDatabase
import com.draletro.database.resetShoppingDatabase
import com.draletro.model.ShoppingList
import com.draletro.service.ReceiptOcrService
import com.draletro.stub.AccountArea
import com.draletro.stub.SpendArea
import com.draletro.stub.StubServer
import com.draletro.stub.UsageArea
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Scan a handwritten list: the stand-in reads what was placed beside the photo, and counts scans. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanListTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    private val email = "ada@example.com"
    private lateinit var stub: StubServer
    private lateinit var usage: UsageArea
    /**
     * Id of the active "Weekly" list; the tests read its items back to see what the screen added.
     */
    private var listId = 0L

    @Before fun setUp() {
        stub = StubServer.startFromSystemProperties()
        usage = stub.area(UsageArea::class.java)
        stub.area(AccountArea::class.java).create(email, "Ada", "Lovelace", "7700900123", "+44")
        Auth.set(app, stub.issueToken(email))
        UsageLimits.clear()
        resetShoppingDatabase()
        listId = runBlocking { ShoppingDatabase.getDatabase(app).shoppingListDao().insertList(ShoppingList(name = "Weekly")) }
        // commit writes the preference synchronously, so it is in place before the activity built
        // later reads it.
        app.getSharedPreferences("shopping_prefs", Context.MODE_PRIVATE).edit().putLong("active_list_id", listId).commit()
    }

    @After fun tearDown() = stub.close()

    /** A photo whose reading (three items) is placed beside its bytes. */
    private fun photo(): Uri {
        val file = File(app.cacheDir, "list.png")
        file.outputStream().use {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val uri = Uri.fromFile(file)
        // The reading is keyed to the bytes the app's encoder produces for this uri; Bread is
        // placed without a quantity.
        val sent = Base64.decode(ReceiptOcrService.encodeImageToBase64(app, uri), Base64.NO_WRAP)
        stub.area(SpendArea::class.java).place(sent, JSONObject(
            """{"items":[{"name":"Milk","quantity":"2"},{"name":"Bread"},{"name":"Eggs","quantity":"6"}]}"""))
        return uri
    }

    private fun pickFromGallery(activity: ScanListActivity, uri: Uri) {
        activity.findViewById<View>(R.id.btnGallery).performClick()
        val asked = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /**
     * Only the direct children of pickGroup, which holds the meter, the pick buttons and the limit
     * card.
     */
    private fun pickGroup(activity: ScanListActivity): List<View> =
        activity.findViewById<ViewGroup>(R.id.pickGroup).let { g -> (0 until g.childCount).map(g::getChildAt) }

    /**
     * single() requires exactly one meter among those children; its second child holds the "n of
     * 3" text.
     */
    private fun meterText(activity: ScanListActivity): String =
        (pickGroup(activity).filterIsInstance<UsageMeterView>().single().getChildAt(1) as TextView).text.toString()

    @Test
    fun scanAListUntickOneAndAddTwo() {
        // With a weekly limit of 3, one recorded use leaves 2, as the meter shows.
        usage.use(email, "scan_list") // 2 of 3 left this week
        val uri = photo()
        val activity = Robolectric.buildActivity(ScanListActivity::class.java).setup().get()
        waitFor("2 of 3 left", 15) { meterText(activity).startsWith("2 of 3") }

        pickFromGallery(activity, uri)
        val rows = activity.findViewById<RecyclerView>(R.id.rvRecognisedItems)
        waitFor("the review", 15) { activity.findViewById<View>(R.id.reviewGroup).isShown && rows.childCount == 3 }
        // Unticking row 1 (Bread) leaves two ticked rows, and the button's count follows the
        // ticked rows.
        rows.getChildAt(1).findViewById<CheckBox>(R.id.checkRecognised).performClick()
        val add = activity.findViewById<TextView>(R.id.btnAddToList)
        assertEquals("Add 2 Items to List", add.text.toString())
        // The scan itself is counted, so the meter drops from 2 to 1 left.
        waitFor("1 of 3 left", 15) { meterText(activity).startsWith("1 of 3") }

        add.performClick()
        val dao = ShoppingDatabase.getDatabase(app).shoppingItemDao()
        waitFor("the items added", 15) { runBlocking { dao.getItemsForListSync(listId) }.size == 2 }
        // The database order is not part of the check, so rows are sorted by name; Bread is absent
        // because it was unticked.
        assertEquals(listOf("Eggs" to "6", "Milk" to "2"),
            runBlocking { dao.getItemsForListSync(listId) }.map { it.name to it.quantity }.sortedBy { it.first })
    }

    @Test
    fun afterARemovalEachBoxStillTicksItsOwnRow() {
        val uri = photo()
        val activity = Robolectric.buildActivity(ScanListActivity::class.java).setup().get()
        pickFromGallery(activity, uri)
        val rows = activity.findViewById<RecyclerView>(R.id.rvRecognisedItems)
        waitFor("the rows", 15) { rows.childCount == 3 }
        // Removing Milk shifts Bread into row 0. Its box must then untick Bread and not a row that
        // is no longer there, so only Eggs is added.
        rows.getChildAt(0).findViewById<View>(R.id.btnRemoveRecognised).performClick() // Milk
        waitFor("the removal", 15) { rows.childCount == 2 }
        rows.getChildAt(0).findViewById<CheckBox>(R.id.checkRecognised).performClick() // Bread
        activity.findViewById<View>(R.id.btnAddToList).performClick()
        val dao = ShoppingDatabase.getDatabase(app).shoppingItemDao()
        waitFor("the items added", 15) { runBlocking { dao.getItemsForListSync(listId) }.isNotEmpty() }
        assertEquals(listOf("Eggs"), runBlocking { dao.getItemsForListSync(listId) }.map { it.name })
    }

    @Test
    fun atTheLimitTheDoorCardStandsAndTheServerRefuses() {
        // All three weekly uses are recorded before the screen opens.
        repeat(3) { usage.use(email, "scan_list") }
        val uri = photo()
        val activity = Robolectric.buildActivity(ScanListActivity::class.java).setup().get()
        val camera = activity.findViewById<View>(R.id.btnCamera)
        waitFor("the door card", 15) { camera.visibility == View.GONE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnGallery).visibility)
        // The limit card is the only shown ViewGroup child that is not the meter; single() fails
        // if it is missing or appears twice.
        val door = pickGroup(activity).single { it is ViewGroup && it !is UsageMeterView && it.isShown } as ViewGroup
        assertEquals("You've used this week's list scans", (door.getChildAt(1) as TextView).text.toString())

        // the hidden button, clicked anyway: the stand-in refuses the scan
        pickFromGallery(activity, uri)
        waitFor("the refusal", 15) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val title = ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)
        assertEquals("Weekly limit reached", title.text.toString())
        // The refused scan is not counted: three uses remain, as before.
        assertEquals(3, usage.used(email, "scan_list"))
    }
}
