/*
 * Runs one long scenario in which two accounts share a team list inside a single Robolectric app.
 * signIn switches the signed-in user by setting a token and the "user_prefs" email while keeping
 * the data, and device also wipes three pref files and every table, so the app acts as another
 * device. The owner makes a list live and reads its six-character code. The member rejects two bad
 * codes, joins, ticks and adds an item, and then each side sees the other's changes. Rename,
 * offline, share, leave and delete follow. until polls the main looper, row finds a bound
 * RecyclerView child by text, confirm answers the latest dialog and menu picks a popup item.
 */
package com.draletro

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.draletro.database.ShoppingDatabase
import com.draletro.model.ShoppingItem
import com.draletro.model.ShoppingList
import com.draletro.stub.AccountArea
import com.draletro.stub.StubServer
import com.draletro.stub.TeamworkArea
import com.draletro.teamwork.TeamworkApi
import java.time.Duration
import kotlinx.coroutines.Dispatchers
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/**
 * Two users share one team list through the stand-in. The owner keeps her device's data while the
 * member signs in on it between her turns; the later phases are fresh app data directories.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class TeamworkTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each use asks getDatabase again rather than keeping one instance in a field.
     */
    private val db get() = ShoppingDatabase.getDatabase(app)
    private val ann = "ann@example.com"
    private val bob = "bob@example.com"
    private lateinit var stub: StubServer

    @Before fun startStub() { stub = StubServer.startFromSystemProperties() }

    @After fun stopStub() = stub.close()

    /** A fresh device (no prefs, no lists) signed in as [email]. */
    private fun device(email: String) {
        // commit writes synchronously, so the cleared prefs are in place before the next screen
        // reads them.
        for (p in listOf("user_prefs", "teamwork_links", "shopping_prefs")) app.getSharedPreferences(p, 0).edit().clear().commit()
        // Room does not allow clearAllTables on the main thread, hence the IO dispatcher.
        runBlocking(Dispatchers.IO) { db.clearAllTables() }
        signIn(email)
    }

    /** [email] signs in on this device, whose data stays. */
    private fun signIn(email: String) {
        val accounts = stub.area(AccountArea::class.java)
        if (accounts.account(email) == null) accounts.create(email, email.substringBefore("@").replaceFirstChar { it.uppercase() }, "Smith", "", "")
        Auth.set(app, stub.issueToken(email))
        app.getSharedPreferences("user_prefs", 0).edit().putString("email", email).commit()
    }

    /**
     * Unlike waitFor, each pass advances the looper clock by 20 ms, so delayed posts run too;
     * after 10 s of real time check throws IllegalStateException.
     */
    private fun until(what: String, cond: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (cond()) return
            check(System.currentTimeMillis() < deadline) { "timed out waiting until $what" }
            Thread.sleep(20)
        }
    }

    private fun View.shows(text: String) = withText(text) != null

    /**
     * This expects a GradientDrawable background and throws ClassCastException otherwise; the
     * result is the colour list's default colour, or null.
     */
    private fun View.bubbleColour() = (background as GradientDrawable).color?.defaultColor

    /**
     * Only bound children are searched, so a row outside the laid-out area reads as absent; the
     * class runs with an h1200dp height qualifier.
     */
    private fun RecyclerView.row(id: Int, text: String): View? =
        (0 until childCount).map { getChildAt(it) }.firstOrNull { it.findViewById<TextView>(id)?.text == text }

    private fun TeamListDetailActivity.row(name: String) = binding.rvTeamItems.row(R.id.tvItemName, name)

    /**
     * Depth first: the view itself if it is an EditText, otherwise the first match found among its
     * children in order.
     */
    private fun firstEdit(v: View): EditText? = v as? EditText
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { firstEdit(g.getChildAt(it)) } }

    /** Types [text] into the open dialog's first field, if given, and presses its positive button. */
    private fun confirm(text: String? = null) {
        // Fails with ClassCastException if the latest dialog is not an AppCompat AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        if (text != null) firstEdit(dialog.window!!.decorView)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * The popup's listener is called directly through its shadow; first throws
     * NoSuchElementException if no item has this title.
     */
    private fun TeamListDetailActivity.menu(title: String) {
        binding.btnTeamListMenu.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == title }
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
    }

    /**
     * A newly built home each time, so it loads for whoever is signed in now.
     */
    private fun home() = Robolectric.buildActivity(ListsActivity::class.java).setup().get()

    /** The team list screen the lists home opens for its row [name]. */
    private fun ListsActivity.openTeamList(name: String): TeamListDetailActivity {
        until("the team list $name is on the home") { binding.rvTeamLists.row(R.id.tvTeamListName, name) != null }
        binding.rvTeamLists.row(R.id.tvTeamListName, name)!!.performClick()
        // Unlike openNext, this does not check which activity the intent targets.
        return Robolectric.buildActivity(TeamListDetailActivity::class.java, shadowOf(this).nextStartedActivity).setup().get()
    }

    @Test
    fun twoUsersShareOneList() {
        device(ann)
        runBlocking(Dispatchers.IO) {
            val id = db.shoppingListDao().insertList(ShoppingList(name = "Weekend"))
            // Milk has quantity 2 and category Dairy; Bread comes second by sortOrder 1.
            db.shoppingItemDao().insertItem(ShoppingItem(listId = id, name = "Milk", quantity = "2", category = "Dairy"))
            db.shoppingItemDao().insertItem(ShoppingItem(listId = id, name = "Bread", category = "Bakery", sortOrder = 1))
            app.getSharedPreferences("shopping_prefs", 0).edit().putLong("active_list_id", id).commit()
        }
        // The controller is kept so the screen can be paused before the other user signs in.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val list = main.get()
        val tile = list.findViewById<View>(R.id.tileTeamwork)
        until("the list is shown") { list.findViewById<TextView>(R.id.tvListName).text == "Weekend" }
        tile.performClick()
        // Live means the tile shows both a "Code " prefix and "● Live" and the play button is no
        // longer shown.
        until("the list is live") { tile.shows("Code ") && tile.shows("● Live") && !list.findViewById<View>(R.id.btnTeamPlay).isShown }
        // For example, a state text of "Code ABC123" leaves "ABC123".
        val code = list.findViewById<TextView>(R.id.tvTeamState).text.removePrefix("Code ").toString()
        list.findViewById<View>(R.id.btnListOptions).performClick()
        list.findViewById<View>(R.id.menuTeamsListOptions).performClick()
        until("Team options lists the members") { ShadowDialog.getLatestDialog()?.isShowing == true }

        // Pausing the screen before signIn keeps this device's data for the owner's next turn.
        main.pause()
        signIn(bob)
        var home = home()
        until("Bob, with no team lists, sees New team list") { !home.binding.teamListsSection.isShown && home.binding.btnNewTeamList.isShown }
        // "ABCDE" has only 5 characters and fails the length rule; "ZZZZZZ" passes that rule but
        // matches no list; each error text is awaited before the next try.
        for ((typed, error) in listOf("ABCDE" to "Share code must be 6 characters", "ZZZZZZ" to "No team list has the code ZZZZZZ.")) {
            home.binding.btnNewTeamList.performClick()
            confirm(typed)
            until(error) { home.binding.root.shows(error) }
        }
        home.binding.btnNewTeamList.performClick()
        // Lower case here expects the join to accept the code regardless of case.
        confirm(code.lowercase())
        var screen = home.openTeamList("Weekend")
        until("Bob sees the items") { screen.row("Milk") != null && screen.row("Bread") != null }
        screen.row("Milk")!!.performClick()
        until("Milk is ticked") { screen.row("Milk")!!.findViewById<View>(R.id.tvCheckedBy).isShown }
        // Recorded so the owner's own list can be checked for the same bubble colour.
        val bobsColour = screen.row("Milk")!!.findViewById<View>(R.id.tvCheckedBy).bubbleColour()
        // A member's team list screen has no add button (the owner's alone): he adds through the app's team client.
        TeamworkApi.addItem(code, bob, "Jam", "1", "General")
        until("Bob sees Jam") { screen.row("Jam") != null }

        signIn(ann)
        home = home()
        until("the team list is on Ann's home, marked hers") { home.binding.rvTeamLists.row(R.id.tvTeamListName, "Weekend")?.shows("Owner") == true }
        home.binding.rvTeamLists.row(R.id.tvTeamListName, "Weekend")!!.performClick()
        // The owner's row starts MainActivity, her own list screen, and not the team list screen
        // the member gets.
        val mine = Robolectric.buildActivity(MainActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val todo = mine.get().findViewById<RecyclerView>(R.id.rvOutstanding)
        val done = mine.get().findViewById<RecyclerView>(R.id.rvCompleted)
        until("Ann's own list shows Bob's tick and his item") {
            // Milk should be among the completed rows with the initials "BS", and Jam among the
            // outstanding ones.
            done.row(R.id.tvItemName, "Milk")?.findViewById<TextView>(R.id.tvCheckedBy)?.text == "BS" && todo.row(R.id.tvItemName, "Jam") != null
        }
        assertEquals("Bob's bubble keeps his team colour", bobsColour, done.row(R.id.tvItemName, "Milk")!!.findViewById<View>(R.id.tvCheckedBy).bubbleColour())
        mine.get().findViewById<View>(R.id.menuSingleItem).performClick()
        confirm("Eggs")
        until("Eggs is added") { todo.row(R.id.tvItemName, "Eggs") != null }
        todo.row(R.id.tvItemName, "Bread")!!.performClick()
        until("Ann's tick reaches the team list") { done.row(R.id.tvItemName, "Bread")?.findViewById<TextView>(R.id.tvCheckedBy)?.text == "AS" }
        mine.pause()

        signIn(bob)
        screen = home().openTeamList("Weekend")
        until("Bob sees Ann's item and tick") { screen.row("Eggs") != null && screen.row("Bread")?.findViewById<TextView>(R.id.tvCheckedBy)?.text == "AS" }

        // A wiped device: with no local list, the owner reaches the list only through the team
        // list screen.
        device(ann)
        screen = home().openTeamList("Weekend")
        until("Ann's other device shows the list") { screen.row("Bread") != null }
        screen.row("Bread")!!.findViewById<View>(R.id.btnDeleteItem).performClick()
        confirm()
        until("Bread is gone") { screen.row("Bread") == null }
        screen.menu("Rename list")
        confirm("Weekend shop")
        until("the list is renamed") { screen.binding.tvDetailListName.text == "Weekend shop" }
        screen.menu("Set list offline")
        until("the list is offline") { screen.binding.root.shows("● You're offline") }
        screen.menu("Share list")
        // Sharing is confirmed through the server's events, matched on listId against the code.
        until("the invitation is counted") { stub.area(TeamworkArea::class.java).events().any { it.optString("listId") == code } }

        device(bob)
        screen = home().openTeamList("Weekend shop")
        // The member's fresh device shows the list paused after the owner set it offline.
        until("Bob sees it paused") { screen.binding.root.shows("● List is paused") }
        screen.menu("Leave team list")
        confirm()
        until("Bob has left") { screen.isFinishing }
        // single() asserts that leaving left exactly one local list, a copy under the renamed
        // title.
        val copy = runBlocking(Dispatchers.IO) { db.shoppingListDao().getAllListsSync() }.single()
        val items = runBlocking(Dispatchers.IO) { db.shoppingItemDao().getItemsForListSync(copy.id) }
        assertEquals("Weekend shop", copy.name)
        // Bread is absent because it was deleted; Milk keeps the member's tick.
        assertEquals(setOf("Milk" to true, "Jam" to false, "Eggs" to false), items.map { it.name to it.isChecked }.toSet())

        device(ann)
        val own = runBlocking(Dispatchers.IO) { db.shoppingListDao().insertList(ShoppingList(name = "Weekend")) }
        // The link key has the form "list_<id>_team" and maps the new local list to the code, so
        // the home shows the team's title "Weekend shop" and not the local one.
        app.getSharedPreferences("teamwork_links", 0).edit().putString("list_${own}_team", code).commit()
        home = home()
        until("Ann's team list is on the home") { home.binding.rvTeamLists.row(R.id.tvTeamListName, "Weekend shop") != null }
        home.binding.rvTeamLists.row(R.id.tvTeamListName, "Weekend shop")!!.performLongClick()
        confirm()
        // Deleting empties the team section; the next lines check that the empty-lists placeholder
        // stays hidden and that the server lists no team lists for the owner.
        until("the list is deleted") { home.binding.teamListsSection.visibility == View.GONE }
        assertEquals(View.GONE, home.binding.emptyListsState.visibility)
        assertTrue(TeamworkApi.listMyTeamLists(ann).isEmpty())
    }
}
