/*
 * Tests the voice input screen. setUp starts a StubServer and registers a recognition service in
 * the shadow package manager, so the device appears to have a speech recogniser. The first test
 * seeds an active list, grants the microphone and feeds one spoken phrase through
 * ShadowSpeechRecognizer. It then checks that the phrase becomes three items, that removing one
 * renumbers the rest, that Back is held by a discard dialog, and that adding writes the remaining
 * items and closes the screen. The second test denies the microphone and expects a toast and the
 * screen finishing.
 */
package com.draletro

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.Looper
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.draletro.database.ShoppingDatabase
import com.draletro.database.resetShoppingDatabase
import com.draletro.model.ShoppingList
import com.draletro.stub.StubServer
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Voice input through the device's speech recogniser (Robolectric's shadow hands it what was said). */
@RunWith(RobolectricTestRunner::class)
class VoiceInputTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var stub: StubServer

    @Before fun setUp() {
        stub = StubServer.startFromSystemProperties()
        // a recognition service on the device
        val service = ComponentName("com.example.speech", "com.example.speech.Recogniser")
        // A service only counts as a recogniser through an intent filter for
        // RecognitionService.SERVICE_INTERFACE, added below; the package and class names are
        // arbitrary.
        shadowOf(app.packageManager).apply {
            addOrUpdateService(ServiceInfo().apply {
                packageName = service.packageName; name = service.className
                applicationInfo = ApplicationInfo().apply { packageName = service.packageName }
            })
            addIntentFilterForService(service, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        }
    }

    @After fun tearDown() = stub.close()

    @Test
    fun speakThreeItemsAndAddThem() {
        // Starts from a reset database, so the only rows are the ones this test inserts.
        resetShoppingDatabase()
        val listId = runBlocking { ShoppingDatabase.getDatabase(app).shoppingListDao().insertList(ShoppingList(name = "Weekly")) }
        app.getSharedPreferences("shopping_prefs", Context.MODE_PRIVATE).edit().putLong("active_list_id", listId).commit()
        // Granted before the activity is built, so the screen does not request the permission.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = Robolectric.buildActivity(VoiceInputActivity::class.java).setup().get()

        // The recogniser is the latest one created, by the activity during setup.
        val heard = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        heard.triggerOnReadyForSpeech(Bundle())
        // The one result is expected to split on "next" and drop "the", capitalised: "milk next
        // bread next the eggs" gives Milk, Bread and Eggs.
        heard.triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("milk next bread next the eggs"))
        })
        shadowOf(Looper.getMainLooper()).idle()
        val rows = activity.findViewById<RecyclerView>(R.id.rvVoiceItems)
        assertEquals(listOf("Milk", "Bread", "Eggs"),
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvVoiceItem).text.toString() })
        rows.getChildAt(1).findViewById<View>(R.id.btnRemoveVoiceItem).performClick()
        // idleFor advances the looper clock, so delayed work that idle alone leaves queued also
        // runs before the count is read.
        waitFor("the row gone") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); rows.childCount == 2 }
        // With Bread at index 1 removed, the remaining rows are expected to renumber as 1 and 2.
        assertEquals(listOf("1", "2"), (0 until 2).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvVoiceItemNum).text.toString() })

        // Back with items ready asks before they are thrown away.
        activity.onBackPressedDispatcher.onBackPressed()
        val ask = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(ask.isShowing && ask.window!!.decorView.withText("Discard items?") != null && !activity.isFinishing)
        // The negative button dismisses the dialog and keeps the items and the screen.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        activity.findViewById<TextView>(R.id.btnStop).performClick()
        activity.findViewById<TextView>(R.id.btnAddToList).performClick()
        val dao = ShoppingDatabase.getDatabase(app).shoppingItemDao()
        // Waits for at least two rows, then the set below checks the exact names.
        waitFor("the items added") { runBlocking { dao.getItemsForListSync(listId) }.size >= 2 }
        assertEquals(setOf("Milk", "Eggs"), runBlocking { dao.getItemsForListSync(listId) }.map { it.name }.toSet())
        assertTrue("no fix is offered, so the screen closes", activity.isFinishing)
    }

    @Test
    fun deniedMicrophoneCloses() {
        // No permission is granted here, so setup leaves a pending microphone request.
        val activity = Robolectric.buildActivity(VoiceInputActivity::class.java).setup().get()
        val asked = shadowOf(activity).lastRequestedPermission
        // The recorded request code and permissions are sent back with a denied result.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Microphone permission is required", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
