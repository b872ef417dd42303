/*
 * Drives the store locator end to end on Robolectric with a StubServer started before and closed
 * after the test. It seeds an active three-item list, grants location permissions and simulates a
 * device position, then opens the locator from the home drawer to check the ranking, switch on an
 * arrival alert and see the notification when ShadowLocationServices reports arrival. It then
 * checks that the alert survives a boot broadcast and stays silent once switched off. Every step
 * shares the database, the "shopping_prefs" active list id and the shadow location and
 * notification services, so the steps only work in this order.
 */
package com.draletro

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.draletro.database.ShoppingDatabase
import com.draletro.model.ShoppingItem
import com.draletro.model.ShoppingList
import com.draletro.stub.StubServer
import com.draletro.stub.gms.ShadowLocationServices
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoreLocatorTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    private lateinit var stub: StubServer

    @Before fun start() { stub = StubServer.startFromSystemProperties() }

    @After fun stop() = stub.close()

    @Test
    fun storesRankedForTheListAndArrivalAlert() {
        // Despite its name this holds the database; the two DAOs are taken from it below.
        val dao = ShoppingDatabase.getDatabase(app)
        // Blocking here means the list, its three items and the active id all exist before any
        // screen opens; the heading awaited later counts these three items.
        runBlocking {
            val listId = dao.shoppingListDao().insertList(ShoppingList(name = "Weekly"))
            for (name in listOf("Milk", "Bread", "Apples")) dao.shoppingItemDao().insertItem(ShoppingItem(listId = listId, name = name))
            app.getSharedPreferences("shopping_prefs", Context.MODE_PRIVATE).edit().putLong("active_list_id", listId).apply()
        }
        // Both permissions are granted before any activity is built.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // The position is stamped with the current time; it is fed to the LocationManager shadow
        // in the next line.
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 51.5007; longitude = -0.1246; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(here)

        val home = Robolectric.buildActivity(ListsActivity::class.java).setup().get()
        // A local function because the locator is opened twice: once for the ranking, and again to
        // see that a newly built screen shows the alert as on.
        fun openStoreLocator(): View {
            home.binding.btnDrawer.performClick()
            home.binding.navInclude.navStoreLocator.performClick()
            // openNext waits for the intent the home starts and asserts that it targets
            // StoreLocatorActivity.
            val root = openNext<StoreLocatorActivity>(home, "the store locator").window.decorView
            waitFor("the ranking") { root.withText("Stores ranked for the 3 items") != null }
            return root
        }
        val root = openStoreLocator()
        // The first TextView in depth-first order ending in either store suffix is taken as the
        // top of the ranking.
        assertEquals("Riverside Superstore", root.allViews().filterIsInstance<android.widget.TextView>()
            .first { it.text.endsWith("Superstore") || it.text.endsWith("Grocer") }.text)

        root.tap("Alert me when I arrive")
        waitFor("the alert") { root.withText("We'll let you know when you arrive at Riverside Superstore.") != null }
        val alertOn = openStoreLocator().withText("Arrival alert on")!!
        // The store name is expected as child 0 of the label's parent, which ties the alert to
        // that store.
        assertEquals("Riverside Superstore", ((alertOn.parent as ViewGroup).getChildAt(0) as TextView).text)

        val store = Location(LocationManager.GPS_PROVIDER).apply { latitude = 51.5033; longitude = -0.1196 }
        val notifications = app.getSystemService(NotificationManager::class.java)
        ShadowLocationServices.arrive(store)
        waitFor("the arrival") { shadowOf(notifications).allNotifications.isNotEmpty() }
        // "android.title" is the notification's title extra; single() also fails if more than one
        // notification was posted.
        assertEquals("You've arrived at Riverside Superstore",
            shadowOf(notifications).allNotifications.single().extras.getString("android.title"))

        // A reboot drops every fence; BOOT_COMPLETED registers the kept store again.
        notifications.cancelAll()
        // Reset, then the boot broadcast, with the main looper idled so the receiver has run
        // before the next arrival.
        ShadowLocationServices.reset()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        ShadowLocationServices.arrive(store)
        waitFor("the arrival after a reboot") { shadowOf(notifications).allNotifications.isNotEmpty() }

        // Turned off, the alert posts nothing on arrival.
        notifications.cancelAll()
        // alertOn belongs to the second locator screen, and clicking it is expected to switch its
        // text back.
        alertOn.performClick()
        waitFor("the alert is off") { alertOn.text == "Alert me when I arrive" }
        ShadowLocationServices.arrive(store)
        // Absence cannot be waited for, so one idle lets anything already posted run before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, shadowOf(notifications).allNotifications.size)
    }
}
