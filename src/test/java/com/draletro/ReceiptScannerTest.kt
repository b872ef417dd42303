/*
 * Drives the receipt scanner screen with Robolectric against a stub server that each test starts,
 * with the user signed in through SpendUi. A test writes a photo into the cache and registers with
 * the server's spend area the reading to return for the exact bytes the app will send. It then
 * clicks the gallery button and answers the picker by hand with that photo's uri. Scans and saves
 * run in the background, so every check after a click waits with waitFor. Results are read from
 * the screen, its dialogs and the receipts the server holds for SpendUi.EMAIL.
 */
package com.draletro

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.draletro.service.ReceiptOcrService
import com.draletro.stub.SpendArea
import com.draletro.stub.StubServer
import com.draletro.stub.UsageArea
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Receipts are photographed (here: picked from the gallery), read, corrected and saved. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReceiptScannerTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    private lateinit var stub: StubServer
    /**
     * A getter, so it reads the area from whichever stub the current test started; a plain val
     * would run at construction, before the lateinit `stub` is set, and throw.
     */
    private val spend get() = stub.area(SpendArea::class.java)

    @Before fun start() {
        stub = StubServer.startFromSystemProperties()
        SpendUi.signIn(stub)
    }

    @After fun stop() = stub.close()

    /**
     * Today minus whole months, as yyyy-MM-dd; Calendar.add clamps the day, so a run on 31 March
     * with monthsAgo 1 gives the last day of February.
     */
    private fun day(monthsAgo: Int): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().apply { add(Calendar.MONTH, -monthsAgo) }.time)

    /** What the AI proxy's stand-in is to read on a receipt from Tesco. */
    private fun reading(date: String, vararg lines: Pair<String, Double>) = JSONObject()
        .put("store", "Tesco").put("total", lines.sumOf { it.second }).put("itemCount", lines.size)
        .put("purchaseDate", date)
        .put("items", JSONArray(lines.map { JSONObject().put("name", it.first).put("unitPrice", it.second).put("total", it.second) }))

    /** A photo in the gallery; [reading] is placed beside the image the app will send of it. */
    private fun photo(name: String, colour: Int, reading: JSONObject?): Uri {
        val file = File(app.cacheDir, "$name.jpg")
        // Each photo is filled with its own colour, so two photos in one test produce different
        // bytes and each can carry its own placed reading.
        val bitmap = Bitmap.createBitmap(60, 120, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val uri = Uri.fromFile(file)
        // The key is the decoded output of ReceiptOcrService's own encoder, so the reading matches
        // what the app sends for this uri. A null reading places nothing, which is how the blank
        // test gets an empty read.
        if (reading != null) spend.place(Base64.decode(ReceiptOcrService.encodeImageToBase64(app, uri), Base64.NO_WRAP), reading)
        return uri
    }

    private fun scan(uri: Uri): ReceiptScannerActivity {
        val activity = Robolectric.buildActivity(ReceiptScannerActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btnGallery).performClick()
        val shadow = shadowOf(activity)
        // No picker runs under Robolectric, so the started request is answered with RESULT_OK and
        // the photo uri as data, which the screen's result handler then reads.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        return activity
    }

    private fun rows(a: Activity) = a.findViewById<RecyclerView>(R.id.rvReceiptItems)

    private fun saveAndWait(a: Activity, receipts: Int) {
        a.findViewById<View>(R.id.btnSubmit).performClick()
        // `receipts` is the running count expected on the server after this save: 1 after the
        // first receipt, 2 after the second.
        waitFor("receipt $receipts saved", 15) { spend.receipts(SpendUi.EMAIL).length() == receipts }
    }

    @Test
    fun scanTwoReceiptsCorrectALineAndSaveBoth() {
        // The lines sum to 1.25 + 1.10 = 2.35, the total asserted for the older receipt at the
        // end.
        val first = scan(photo("first", Color.RED, reading(day(1), "SEMI SKIM MILK 2PT" to 1.25, "HOVIS BREAD" to 1.10)))
        waitFor("the first receipt's lines", 15) { rows(first).childCount == 2 }
        rows(first).getChildAt(0).performClick()
        val edit = ShadowDialog.getLatestDialog() as AlertDialog
        edit.findViewById<EditText>(R.id.etEditName)!!.setText("Milk")
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The confirmation text is checked only once the correction has been stored, before the
        // receipt itself is saved.
        waitFor("the correction saved", 15) { first.window.decorView.withText("Pantry will remember this") != null }
        saveAndWait(first, 1)

        val second = scan(photo("second", Color.BLUE, reading(day(0), "SEMI SKIM MILK 2PT" to 1.35, "BANANAS" to 0.90)))
        waitFor("the second receipt's lines", 15) { rows(second).childCount == 2 }
        saveAndWait(second, 2)

        // Index 1 must be the receipt dated a month ago, so the server's list is expected newest
        // first.
        val older = spend.receipts(SpendUi.EMAIL).getJSONObject(1)
        // A purchase date from the reading is saved as noon UTC of that day.
        assertEquals("${day(1)}T12:00:00Z", older.getString("scannedAt"))
        assertEquals(2.35, older.getDouble("total"), 0.001)
        val milk = older.getJSONArray("items").getJSONObject(0)
        // The raw line name is kept as read, and the user's correction goes to displayLabel
        // instead.
        assertEquals("SEMI SKIM MILK 2PT", milk.getString("name"))
        assertEquals("Milk", milk.getString("displayLabel"))
        assertTrue(older.getBoolean("hasImage"))
    }

    @Test
    fun aReceiptWithNothingReadableSaysSo() {
        val a = scan(photo("blank", Color.WHITE, null))
        waitFor("the scan's end", 15) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.withText("Nothing recognised") != null)
        // After an empty read, the pick buttons are shown again so another photo can be chosen.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.pickGroup).visibility)
    }

    @Test
    fun atTheWeeklyCapTheScannerOffersNoCapture() {
        val usage = stub.area(UsageArea::class.java)
        // With a cap of one and one use already recorded, no scans are left before the screen
        // opens.
        usage.limits["receipts"] = 1
        usage.use(SpendUi.EMAIL, "receipts")
        val a = Robolectric.buildActivity(ReceiptScannerActivity::class.java).setup().get()
        waitFor("the door card", 15) { a.window.decorView.withText("You've used this week's receipt scans") != null }
        assertEquals(View.GONE, a.findViewById<View>(R.id.btnCamera).visibility)
    }
}
