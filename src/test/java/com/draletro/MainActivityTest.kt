/*
 * Exercises MainActivity, the single-list screen, and what it leads to: own categories, reminder
 * settings and alarms, and the home-screen widget. Each test seeds the database directly, marks
 * the list active in shopping_prefs and builds MainActivity. It then works the UI through clicks
 * and dialogs and reads results back from RecyclerView children, the DAOs, or Robolectric shadows
 * of the alarm, notification and widget services. Data loads asynchronously, so waitFor advances
 * the looper until a condition holds. Tests that need the server start a StubServer, which
 * stopStub closes after each test.
 */
package com.draletro

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.draletro.database.ShoppingDatabase
import com.draletro.database.resetShoppingDatabase
import com.draletro.model.Category
import com.draletro.model.ShoppingItem
import com.draletro.model.ShoppingList
import com.draletro.reminder.ReminderReceiver
import com.draletro.stub.AccountArea
import com.draletro.stub.StubServer
import com.draletro.widget.ShoppingWidgetProvider
import com.google.android.material.chip.Chip
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar

/** The list screen (MainActivity) and what it opens: own categories, reminders, the widget. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app get() = ApplicationProvider.getApplicationContext<App>()
    private val db get() = ShoppingDatabase.getDatabase(app)
    /**
     * Stays null unless a test starts a server, so stopStub does nothing for the other tests.
     */
    private var stub: StubServer? = null

    @Before fun reset() = resetShoppingDatabase()

    @After fun stopStub() { stub?.close() }

    /**
     * Inserts the list stamped with the current time, then its items in argument order. Items
     * named in ticked are stored already checked. Returns the new list's row id.
     */
    private fun newList(name: String, vararg items: String, ticked: Set<String> = emptySet()): Long = runBlocking {
        val id = db.shoppingListDao().insertList(ShoppingList(name = name, date = System.currentTimeMillis()))
        items.forEach { db.shoppingItemDao().insertItem(ShoppingItem(listId = id, name = it, isChecked = it in ticked)) }
        id
    }

    /** As the lists home does: the list becomes active, then the list screen opens. */
    private fun activate(id: Long) =
        app.getSharedPreferences("shopping_prefs", Context.MODE_PRIVATE).edit().putLong("active_list_id", id).apply()

    /**
     * Marks the list active first, then starts the screen with the same reorder-to-front flag the
     * home uses.
     */
    private fun openList(id: Long): ActivityController<MainActivity> {
        activate(id)
        return Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).setup()
    }

    /**
     * Allows up to thirty seconds. Each pass advances the looper 20 ms, then sleeps so background
     * threads can finish.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** The names (and category headers) shown in a list, top to bottom. */
    private fun Activity.rows(id: Int) = findViewById<RecyclerView>(id).children.map {
        // For each child, takes the first of the three text ids it contains, so item rows,
        // category headers and drag rows each give one string. A child with none of them makes
        // firstNotNullOf throw.
        listOf(R.id.tvItemName, R.id.tvCategoryHeader, R.id.tvDragItemName).firstNotNullOf { id -> it.findViewById<TextView>(id) }.text.toString()
    }.toList()

    /**
     * Throws if no bound row shows that item name.
     */
    private fun Activity.row(id: Int, name: String) = findViewById<RecyclerView>(id).children
        .first { it.findViewById<TextView>(R.id.tvItemName)?.text == name }

    /**
     * Searches depth-first through the whole view tree for a TextView with exactly this text.
     */
    private fun View.shows(text: String): Boolean = this is TextView && this.text.toString() == text ||
        this is ViewGroup && children.any { it.shows(text) }

    /**
     * Picks the spinner entry by the category's index in Category.values(). This assumes the
     * spinner lists the categories in that order. A display name that matches nothing gives -1.
     */
    private fun addItem(a: Activity, name: String, category: String) {
        a.click(R.id.menuSingleItem)
        dialog().findViewById<EditText>(R.id.etItemName)!!.setText(name)
        dialog().findViewById<Spinner>(R.id.spinnerCategory)!!
            .setSelection(Category.values().indexOfFirst { it.displayName == category })
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Passes a real row view from the adapter so the click handler receives one. In these tests,
     * position 1 is the automatic mode and position 2 is the own-categories mode.
     */
    private fun chooseCategoryMode(a: Activity, which: Int) {
        a.click(R.id.btnCategorise)
        val list = dialog().listView
        list.performItemClick(list.adapter.getView(which, null, list), which, which.toLong())
    }

    @Test
    fun addTickFilterUntickAndClearItems() {
        val id = newList("Weekly shop")
        val a = openList(id).get()
        assertEquals("Weekly shop", a.text(R.id.tvListName))
        addItem(a, "Milk", "Dairy")
        addItem(a, "Bread", "Bakery")
        a.click(R.id.menuBulkItems)
        // The duplicate "apples" adds no row: four items in all, with Apples at 2x and Eggs at 12.
        dialog().findViewById<EditText>(R.id.etBulkItems)!!.setText("2x Apples, Eggs (12), apples")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Seven rows are the four items plus the three category headers.
        waitFor("four items") { a.rows(R.id.rvOutstanding).size == 7 }
        assertEquals(listOf("BAKERY", "Bread", "DAIRY", "Milk", "GENERAL", "Apples", "Eggs"), a.rows(R.id.rvOutstanding))
        val stored = runBlocking { db.shoppingItemDao().getItemsForListSync(id) }.associate { it.name to it.quantity }
        // Items added one at a time get the default quantity "1".
        assertEquals(mapOf("Milk" to "1", "Bread" to "1", "Apples" to "2x", "Eggs" to "12"), stored)

        a.row(R.id.rvOutstanding, "Milk").performClick()
        a.row(R.id.rvOutstanding, "Bread").performClick()
        // Bread and Milk move to the completed list, each under its header, making four rows.
        waitFor("two ticked") { a.text(R.id.tvProgressCount) == "2 of 4 ticked" && a.rows(R.id.rvCompleted).size == 4 }
        assertEquals(listOf("BAKERY", "Bread", "DAIRY", "Milk"), a.rows(R.id.rvCompleted))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.sectionCompleted).visibility)

        // With the General chip chosen, only Apples and Eggs remain and the completed section
        // hides.
        a.findViewById<ViewGroup>(R.id.chipGroup).children.first { (it as Chip).text == "General" }.performClick()
        waitFor("the filter") { a.findViewById<View>(R.id.sectionCompleted).visibility == View.GONE }
        assertEquals(listOf("Apples", "Eggs"), a.rows(R.id.rvOutstanding))
        a.click(R.id.chipAll)

        a.click(R.id.btnListOptions)
        a.click(R.id.menuUncheckAll)
        waitFor("none ticked") { a.text(R.id.tvProgressCount) == "0 of 4 ticked" }
        // Waits for the redrawn radio button and not just the counter, since the count can update
        // before the row is rebound.
        waitFor("Milk drawn unticked") { "Milk" in a.rows(R.id.rvOutstanding) && !a.row(R.id.rvOutstanding, "Milk").findViewById<RadioButton>(R.id.checkboxItem).isChecked }
        a.row(R.id.rvOutstanding, "Eggs").performClick()
        waitFor("Eggs ticked") { a.text(R.id.tvProgressCount) == "1 of 4 ticked" }
        a.click(R.id.btnListOptions)
        a.click(R.id.menuClearList)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Clearing removes only ticked items, here just Eggs, so the total drops from 4 to 3.
        waitFor("Eggs cleared") { a.text(R.id.tvProgressCount) == "0 of 3 ticked" }
        assertEquals(View.GONE, a.findViewById<View>(R.id.sectionCompleted).visibility)
    }

    @Test
    fun autoCategoriesGroupTheItemsThroughTheAiStandIn() {
        // Creates a stub account and stores its token, so automatic categorising runs signed in.
        // The result groups Bread as Bakery, Milk as Dairy and Apples as Produce.
        stub = StubServer.startFromSystemProperties()
        stub!!.area(AccountArea::class.java).create("ada@example.com", "Ada", "Lovelace", "7700900123", "+44")
        Auth.set(app, stub!!.issueToken("ada@example.com"))
        val a = openList(newList("Weekly shop", "Milk", "Bread", "Apples")).get()
        chooseCategoryMode(a, 1)
        waitFor("groups") { a.rows(R.id.rvOutstanding).size == 6 }
        assertEquals(listOf("BAKERY", "Bread", "DAIRY", "Milk", "PRODUCE", "Apples"), a.rows(R.id.rvOutstanding))
    }

    @Test
    fun autoCategoriesSignedOutSayToSignIn() {
        // No token is stored here, so automatic mode shows the expired-session message and Milk
        // stays ungrouped with no header.
        stub = StubServer.startFromSystemProperties()
        val a = openList(newList("Weekly shop", "Milk")).get()
        chooseCategoryMode(a, 1)
        waitFor("the message") { a.window.decorView.shows("Please sign in again — your session has expired.") }
        assertEquals(listOf("Milk"), a.rows(R.id.rvOutstanding))
    }

    @Test
    fun ownCategoryTakesAnItemAndGoesWhenDeleted() {
        val a = openList(newList("Weekly shop", "Milk", "Bread")).get()
        // Own-categories mode reveals the button that opens SelfCategoryActivity, which is built
        // from the intent queued on the app.
        chooseCategoryMode(a, 2)
        a.click(R.id.btnOpenSelfCategory)
        val next = shadowOf(app).nextStartedActivity
        val s = Robolectric.buildActivity(SelfCategoryActivity::class.java, next).setup().get()
        s.click(R.id.btnAddCategory)
        dialog().findViewById<EditText>(R.id.etCategoryName)!!.setText("Breakfast")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the category") { s.window.decorView.shows("📦 Breakfast") }
        s.click(R.id.dropZone)
        val picker = dialog().listView
        // The picker lists item names, and Milk is located by its adapter position.
        val milk = (0 until picker.adapter.count).first { picker.adapter.getItem(it) == "Milk" }
        picker.performItemClick(picker.adapter.getView(milk, null, picker), milk, milk.toLong())
        waitFor("Milk in it") { s.rows(R.id.rvCategoryItems) == listOf("Milk") }
        assertEquals(listOf("Bread"), s.rows(R.id.rvUncategorised))

        // Deleting the category sends its items back to uncategorised, where Bread and Milk are
        // both shown.
        s.click(R.id.btnDeleteCategory)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the category gone") { !s.window.decorView.shows("📦 Breakfast") }
        assertEquals(listOf("Bread", "Milk"), s.rows(R.id.rvUncategorised))
    }

    @Test
    fun reminderNotificationListsUntickedItemsAndOpensTheList() {
        // Bread is ticked, so only Milk counts toward the reminder.
        val id = newList("Party", "Milk", "Bread", ticked = setOf("Bread"))
        val main = openList(id)
        main.get().click(R.id.btnReminder)
        // The notification permission is granted before the settings screen is built.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val r = Robolectric.buildActivity(ReminderSettingsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // A new list shows no deadline until one is picked.
        waitFor("the list") { r.text(R.id.tvDeadlineDate) == "Not set" }
        r.click(R.id.layoutDeadline)
        // Sets the deadline three days from today through the date picker dialog.
        val inThreeDays = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 3) }
        (ShadowDialog.getLatestDialog() as android.app.DatePickerDialog).apply {
            datePicker.updateDate(inThreeDays.get(Calendar.YEAR), inThreeDays.get(Calendar.MONTH), inThreeDays.get(Calendar.DAY_OF_MONTH))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
        r.click(R.id.switchReminder)
        r.click(R.id.chip1Day)
        r.click(R.id.btnSaveReminder)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        waitFor("the alarm") { alarms.scheduledAlarms.isNotEmpty() }
        // With the one-day-before option chosen, the single alarm must fire at hour 9 local time.
        assertEquals(9, Calendar.getInstance().apply { timeInMillis = alarms.scheduledAlarms.single().triggerAtTime }.get(Calendar.HOUR_OF_DAY))

        // another list is brought to front before the alarm fires
        activate(newList("Other"))
        main.pause().resume()
        waitFor("the other list") { main.get().text(R.id.tvListName) == "Other" }
        // Fires the alarm's PendingIntent by hand. The notification must name Party, not the list
        // now active.
        alarms.scheduledAlarms.single().operation!!.send()
        val notes = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitFor("the notification") { notes.allNotifications.isNotEmpty() }
        val note = shadowOf(notes.allNotifications.single())
        // "1 item remaining" because Bread is ticked and only Milk is left.
        assertEquals("🛒 Party — 1 item remaining", note.contentTitle)
        assertEquals("• Milk ×1", note.contentText)

        // Delivers the notification's saved intent to the running screen, which must switch back
        // to Party.
        val tap = shadowOf(notes.allNotifications.single().contentIntent).savedIntent
        main.newIntent(tap)
        waitFor("the list") { main.get().text(R.id.tvListName) == "Party" }
    }

    @Test
    fun reminderWithEverythingTickedPostsNothing() {
        val id = newList("Party", "Milk", ticked = setOf("Milk"))
        // Calls the receiver directly. The fixed sleep gives its background query time to finish
        // before the looper is idled.
        ReminderReceiver().onReceive(app, Intent(ReminderReceiver.ACTION_REMINDER)
            .putExtra(ReminderReceiver.EXTRA_LIST_ID, id).putExtra(ReminderReceiver.EXTRA_LIST_NAME, "Party"))
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }

    @Test
    fun dailyReminderGoesOnAfterARebootPastItsFirstAlarm() {
        // Creates a daily reminder whose deadline was a day ago at hour 18. After the boot action,
        // the alarm must still be rescheduled in the future at hour 18.
        runBlocking { db.shoppingListDao().insertList(ShoppingList(name = "Party", deadlineDate = System.currentTimeMillis() - 86_400_000L,
            reminderEnabled = true, reminderDaily = true, reminderTimeHour = 18)) }
        ReminderReceiver().onReceive(app, Intent(ReminderReceiver.ACTION_BOOT))
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        waitFor("the alarm") { alarms.scheduledAlarms.isNotEmpty() }
        val at = alarms.scheduledAlarms.single().triggerAtTime
        assertTrue(at > System.currentTimeMillis())
        assertEquals(18, Calendar.getInstance().apply { timeInMillis = at }.get(Calendar.HOUR_OF_DAY))
    }

    @Test
    fun widgetShowsTheActiveListAndOpensIt() {
        // Milk and Bread are unticked, so the widget shows 2 remaining. Ticking Milk must refresh
        // it to 1, leaving the Bread line.
        val a = openList(newList("Weekly shop", "Milk", "Bread")).get()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val wid = widgets.createWidget(ShoppingWidgetProvider::class.java, R.layout.widget_shopping_list)
        waitFor("the widget") { widgets.getViewFor(wid).shows("2 items remaining") }
        assertTrue(widgets.getViewFor(wid).shows("Weekly shop"))
        a.row(R.id.rvOutstanding, "Milk").performClick()
        waitFor("the widget after a tick") { widgets.getViewFor(wid).shows("1 item remaining") }
        assertTrue(widgets.getViewFor(wid).shows("• Bread  ×1"))
        // Tapping the widget must start MainActivity.
        widgets.getViewFor(wid).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
