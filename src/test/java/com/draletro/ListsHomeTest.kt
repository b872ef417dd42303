/*
 * Drives the lists home screen (ListsActivity) and the screens it starts, with the shared database
 * reset before each test. Robolectric does not launch started activities by itself. visit() pauses
 * the home, builds the next screen from the intent the home recorded, runs the test's actions,
 * waits until that screen finishes and then resumes the home so it reloads. Room writes happen off
 * the main thread, so checks go through waitFor, which sleeps and advances the main looper until
 * the condition holds or ten seconds pass.
 */
package com.draletro

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.draletro.database.ShoppingDatabase
import com.draletro.database.resetShoppingDatabase
import java.time.Duration
import kotlinx.coroutines.runBlocking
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

@RunWith(RobolectricTestRunner::class)
class ListsHomeTest {
    /**
     * A getter rather than a stored value, so each use asks getDatabase for whatever instance it
     * currently returns.
     */
    private val db get() = ShoppingDatabase.getDatabase(ApplicationProvider.getApplicationContext())

    @Before fun reset() = resetShoppingDatabase()

    /** Runs the main looper frame by frame until [cond] holds; Room works on its own threads meanwhile. */
    private fun waitFor(cond: () -> Boolean) {
        // The deadline is wall-clock time. Each pass sleeps to let Room's threads progress, then
        // advances the looper's clock by one 16 ms frame.
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
    }

    /**
     * Looks only at the child views the RecyclerView has laid out, matched on the tvListName text.
     * A row that is not yet bound returns null, which is why callers wait for it.
     */
    private fun ListsActivity.row(name: String): View? = binding.rvLists.let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tvListName).text == name }
    }

    /**
     * The cast throws if the newest dialog is not an AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Opens the row's own menu button and picks an entry by its position in the dialog list. The
     * idle then runs whatever that pick posted to the main looper.
     */
    private fun menu(home: ListsActivity, list: String, choice: Int) {
        home.row(list)!!.findViewById<View>(R.id.btnListMenu).performClick()
        dialog().listView.performItemClick(null, choice, 0L)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Leaves the home for the screen [button] starts, as a user does, and comes back when it closes. */
    private fun <T : Activity> visit(home: ActivityController<ListsActivity>, button: View, screen: Class<T>, use: (T) -> Unit) {
        button.performClick()
        home.pause()
        // nextStartedActivity removes the intent from the home's shadow queue, so each started
        // screen is consumed exactly once. setup() takes the new screen through create, start and
        // resume.
        val started = Robolectric.buildActivity(screen, shadowOf(home.get()).nextStartedActivity).setup().get()
        use(started)
        // visit returns only after the started screen has called finish. A screen that never
        // finishes makes waitFor time out.
        waitFor { started.isFinishing }
        home.resume()
    }

    private fun create(home: ActivityController<ListsActivity>, name: String, items: String) =
        visit(home, home.get().binding.btnNewList, CreateListActivity::class.java) {
            it.findViewById<EditText>(R.id.etListName).setText(name)
            it.findViewById<EditText>(R.id.etItems).setText(items)
            it.findViewById<View>(R.id.btnCreate).performClick()
        }

    @Test
    fun newUserManagesListsAndTemplatesFromTheHome() {
        val controller = Robolectric.buildActivity(ListsActivity::class.java).setup()
        val home = controller.get()
        assertEquals(View.VISIBLE, home.binding.emptyListsState.visibility)

        // The stored results checked below show how each line is parsed. "2x Chicken" keeps "2x"
        // as the quantity, "Eggs (12)" yields 12, "3 lemons" becomes Lemons with quantity 3, and
        // "1.5l milk" becomes Milk with quantity 1.5l.
        create(controller, "Weekly", "2x Chicken\nEggs (12)\n3 lemons\n1.5l milk")
        // A list with a name but no items is still created.
        create(controller, "Party", "")
        waitFor { home.binding.rvLists.childCount == 2 }
        // Uses endsWith because the subtitle carries text in front of the count.
        assertTrue(home.binding.tvListsSub.text.endsWith("2 LISTS ACTIVE"))
        // the list made last is the active one
        waitFor { home.row("Party")!!.findViewById<View>(R.id.tvActiveTag).visibility == View.VISIBLE }
        assertEquals(View.GONE, home.row("Weekly")!!.findViewById<View>(R.id.tvActiveTag).visibility)
        // runBlocking reads the DAO synchronously so the stored rows can be compared directly.
        val weekly = runBlocking { db.shoppingListDao().getAllListsSync() }.first { it.name == "Weekly" }
        assertEquals(listOf("Chicken" to "2x", "Eggs" to "12", "Lemons" to "3", "Milk" to "1.5l"),
            runBlocking { db.shoppingItemDao().getItemsForListSync(weekly.id) }.map { it.name to it.quantity })

        menu(home, "Party", 0)  // Rename / Edit date
        dialog().findViewById<EditText>(R.id.etListName)!!.setText("Birthday")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { home.row("Birthday") != null }

        menu(home, "Weekly", 1)  // Save as Template
        dialog().findViewById<EditText>(R.id.etRepeatName)!!.setText("Basics")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The template row must show "4 items", the number of items in Weekly. Using it queues a
        // start of MainActivity, and visit then waits for the templates screen to finish.
        visit(controller, home.binding.btnCreateRepeat, RepeatListsActivity::class.java) { templates ->
            val rv = templates.findViewById<RecyclerView>(R.id.rvRepeatLists)
            waitFor { rv.childCount == 1 && rv.getChildAt(0).findViewById<TextView>(R.id.tvRepeatItemCount).text == "4 items" }
            rv.getChildAt(0).findViewById<View>(R.id.btnUseRepeat).performClick()
            waitFor { shadowOf(templates).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        }
        // Three rows are expected: Weekly, Birthday and the new Basics list.
        waitFor { home.row("Basics") != null && home.binding.rvLists.childCount == 3 }

        menu(home, "Birthday", 2)  // Delete
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After the delete, two rows remain: Weekly and Basics.
        waitFor { home.binding.rvLists.childCount == 2 }

        // the lists stay on disk: the next start opens the same database file
        controller.pause().stop().destroy()
        // The check below needs a freshly built ListsActivity, made after the first is destroyed,
        // to read Basics and Weekly back.
        resetShoppingDatabase()
        val again = Robolectric.buildActivity(ListsActivity::class.java).setup().get()
        waitFor { again.row("Basics") != null && again.row("Weekly") != null }
    }

    @Test
    fun createWithNeitherNameNorItemsStoresNothing() {
        // With both fields empty, pressing Create must show the snackbar message and leave the
        // list table empty.
        val create = Robolectric.buildActivity(CreateListActivity::class.java).setup().get()
        create.findViewById<View>(R.id.btnCreate).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = create.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals("Give your list a name or add some items", shown.text)
        assertTrue(runBlocking { db.shoppingListDao().getAllListsSync() }.isEmpty())
    }

    @Test
    fun drawerReachesTheScreensThatExist() {
        val home = Robolectric.buildActivity(ListsActivity::class.java).setup().get()
        val nav = home.binding.navInclude
        // Each drawer row must start its screen. nextStartedActivity consumes the intent, so each
        // pass checks only the start made by its own click.
        for ((row, screen) in listOf(nav.navList to MainActivity::class.java,
                nav.navMealPlan to MealsHubActivity::class.java,
                nav.drawerUserSection to AccountActivity::class.java)) {
            home.binding.btnDrawer.performClick()
            assertTrue(home.navHelper.isOpen())
            row.performClick()
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
        // the row of the screen you are on only closes the drawer
        home.binding.btnDrawer.performClick()
        nav.navHome.performClick()
        assertTrue(!home.navHelper.isOpen() && shadowOf(home).nextStartedActivity == null)
    }
}
