package com.draletro

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.draletro.database.ShoppingDatabase
import com.draletro.stub.AccountArea
import com.draletro.stub.StubServer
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

/** Two users share one team list through the stand-in; each phase is a fresh app data directory. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class TeamworkTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    private val ann = "ann@example.com"
    private val bob = "bob@example.com"
    private lateinit var stub: StubServer

    @Before fun startStub() { stub = StubServer.startFromSystemProperties() }

    @After fun stopStub() = stub.close()

    /** A fresh device (no prefs, no lists) signed in as [email]. */
    private fun device(email: String) {
        for (p in listOf("user_prefs", "teamwork_links", "shopping_prefs")) app.getSharedPreferences(p, 0).edit().clear().commit()
        runBlocking(Dispatchers.IO) { ShoppingDatabase.getDatabase(app).clearAllTables() }
        val accounts = stub.area(AccountArea::class.java)
        if (accounts.account(email) == null) accounts.create(email, email.substringBefore("@").replaceFirstChar { it.uppercase() }, "Smith", "", "")
        app.getSharedPreferences("user_prefs", 0).edit().putString("email", email).putBoolean("is_logged_in", true).commit()
        Auth.set(app, stub.issueToken(email))
    }

    private fun until(what: String, cond: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (cond()) return
            check(System.currentTimeMillis() < deadline) { "timed out waiting until $what" }
            Thread.sleep(20)
        }
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOfNotNull((v as? TextView)?.text?.toString())
    }

    private fun Activity.shows(text: String) = texts(window.decorView).any { text in it }

    private fun teamList(id: String, owner: String) = Robolectric.buildActivity(
        TeamListDetailActivity::class.java,
        Intent(app, TeamListDetailActivity::class.java).putExtra("list_id", id).putExtra("owner_email", owner),
    ).setup().get()

    private fun TeamListDetailActivity.row(name: String): View? {
        val rv = findViewById<RecyclerView>(R.id.rvTeamItems)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tvItemName)?.text == name }
    }

    private fun firstEdit(v: View): EditText? = v as? EditText
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { firstEdit(g.getChildAt(it)) } }

    /** Types [text] into the open dialog's first field, if given, and presses its positive button. */
    private fun confirm(text: String? = null) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        if (text != null) firstEdit(dialog.window!!.decorView)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun TeamListDetailActivity.menu(title: String) {
        findViewById<View>(R.id.btnTeamListMenu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == title }
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
    }

    @Test
    fun twoUsersShareOneList() {
        device(ann)
        val code = TeamworkApi.createList(ann, "Weekend").id
        TeamworkApi.addItem(code, ann, "Milk", "2", "Dairy")
        TeamworkApi.addItem(code, ann, "Bread", "1", "Bakery")
        assertEquals(6, code.length)

        device(bob)
        TeamworkApi.joinList(code.lowercase(), bob)
        var screen = teamList(code, ann)
        until("Bob sees the items") { screen.row("Milk") != null && screen.row("Bread") != null }
        screen.row("Milk")!!.performClick()
        until("Milk is ticked") { screen.row("Milk")?.findViewById<TextView>(R.id.tvCheckedBy)?.visibility == View.VISIBLE }

        device(ann)
        screen = teamList(code, ann)
        until("Ann sees who ticked Milk") {
            screen.row("Milk")?.findViewById<TextView>(R.id.tvCheckedBy)?.text == "BS"
        }
        screen.findViewById<View>(R.id.fabAddTeamItem).performClick()
        confirm("Eggs")
        until("Eggs is added") { screen.row("Eggs") != null }
        screen.row("Bread")!!.findViewById<View>(R.id.btnDeleteItem).performClick()
        confirm()
        until("Bread is gone") { screen.row("Bread") == null }
        screen.menu("Rename list")
        confirm("Weekend shop")
        until("the list is renamed") { screen.shows("Weekend shop") }
        screen.menu("Set list offline")
        until("the list is offline") { screen.shows("● You're offline") }

        device(bob)
        screen = teamList(code, ann)
        until("Bob sees it paused") { screen.shows("● List is paused") }
        screen.menu("Leave team list")
        confirm()
        until("Bob has left") { screen.isFinishing }
        val db = ShoppingDatabase.getDatabase(app)
        val copy = runBlocking { db.shoppingListDao().getAllListsSync() }.single()
        val items = runBlocking { db.shoppingItemDao().getItemsForListSync(copy.id) }
        assertEquals("Weekend shop", copy.name)
        assertEquals(setOf("Milk" to true, "Eggs" to false), items.map { it.name to it.isChecked }.toSet())

        device(ann)
        screen = teamList(code, ann)
        until("Ann sees Bob gone") { screen.findViewById<View>(R.id.collabScroll).visibility == View.GONE }
        screen.menu("Delete list")
        confirm()
        until("the list is deleted") { screen.isFinishing }
        assertTrue(TeamworkApi.listMyTeamLists(ann).isEmpty())
    }
}
