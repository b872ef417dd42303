package com.draletro

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Parcel
import android.os.Parcelable
import androidx.test.core.app.ApplicationProvider
import com.draletro.database.ShoppingDatabase
import com.draletro.geofence.GeofenceBroadcastReceiver
import com.draletro.geofence.GeofenceManager
import com.draletro.model.ShoppingItem
import com.draletro.model.ShoppingList
import com.draletro.stub.StubServer
import com.google.android.gms.location.Geofence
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
        val dao = ShoppingDatabase.getDatabase(app)
        runBlocking {
            val listId = dao.shoppingListDao().insertList(ShoppingList(name = "Weekly"))
            for (name in listOf("Milk", "Bread", "Apples")) dao.shoppingItemDao().insertItem(ShoppingItem(listId = listId, name = name))
            app.getSharedPreferences("shopping_prefs", Context.MODE_PRIVATE).edit().putLong("active_list_id", listId).apply()
        }
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 51.5007; longitude = -0.1246; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(here)

        val activity = Robolectric.buildActivity(StoreLocatorActivity::class.java).setup().get()
        val root = activity.window.decorView
        waitFor("the ranking") { root.withText("Stores ranked for the 3 items") != null }
        assertEquals("Riverside Superstore", root.allViews().filterIsInstance<android.widget.TextView>()
            .first { it.text.endsWith("Superstore") || it.text.endsWith("Grocer") }.text)

        // This host has no Play services: the fence is refused, and the screen says why.
        root.tap("Alert me when I arrive")
        waitFor("the refusal") { root.withText("LocationServices.API is not available") != null }

        val fence = Geofence.Builder().setRequestId(GeofenceManager.idFor("Riverside Superstore", 51.5033, -0.1196))
            .setCircularRegion(51.5033, -0.1196, GeofenceManager.RADIUS_M).setExpirationDuration(Geofence.NEVER_EXPIRE)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build()
        val parcel = Parcel.obtain().apply { (fence as Parcelable).writeToParcel(this, 0) }
        GeofenceBroadcastReceiver().onReceive(app, Intent()
            .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(parcel.marshall()))
            .putExtra("com.google.android.location.intent.extra.triggering_location", here))
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("You've arrived at your store", shown.extras.getString("android.title"))
    }
}
