/*
 * Seeds a stub server's spend area with two receipts for SpendUi.EMAIL: one dated a month ago with
 * no image, and one dated today with a small JPEG. It also stores a category for each display
 * label. Tests open the spend history screen, wait for the month rows, then tap through rows,
 * lines and dialogs to relabel, delete, redate and view a receipt image. Totals, texts and toasts
 * are checked along the way. Rows are found by their month text, formatted here the same way the
 * tests expect the screen to show it.
 */
package com.draletro

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Base64
import android.view.View
import android.widget.TextView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.draletro.stub.SpendArea
import com.draletro.stub.StubServer
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Two saved receipts, a month apart, seen and changed in the spend history and a month's screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SpendHistoryTest {
    private lateinit var stub: StubServer
    /**
     * Both calendars are fixed when the test instance is built, so every date in a test comes from
     * the same moment.
     */
    private val lastMonth = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
    private val today = Calendar.getInstance()

    /**
     * Receipts are stamped at noon UTC of the given day.
     */
    private fun iso(c: Calendar) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.time) + "T12:00:00Z"
    private fun month(c: Calendar) = SimpleDateFormat("MMMM yyyy", Locale.UK).format(c.time)

    /**
     * The receipt total is the sum of its line prices. The display label doubles as the canonical
     * name, and the categories below are keyed by that label.
     */
    private fun receipt(at: Calendar, image: Boolean, vararg lines: Triple<String, String, Double>) = JSONObject()
        .put("store", "Tesco").put("chain", "tesco").put("total", lines.sumOf { it.third }).put("scannedAt", iso(at))
        .put("items", JSONArray(lines.map {
            JSONObject().put("name", it.first).put("displayLabel", it.second).put("canonicalName", it.second)
                .put("unitPrice", it.third).put("total", it.third)
        }))
        .apply {
            if (image) {
                val jpeg = ByteArrayOutputStream()
                Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
                    .compress(Bitmap.CompressFormat.JPEG, 90, jpeg)
                // The image is sent as a single-line base64 JPEG of the gray bitmap.
                put("image", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP))
            }
        }

    @Before fun start() {
        stub = StubServer.startFromSystemProperties()
        SpendUi.signIn(stub)
        val spend = stub.area(SpendArea::class.java)
        // Last month's receipt totals 1.25 + 1.10 = £2.35, and today's receipt totals 1.35 + 0.90
        // = £2.25.
        spend.add(SpendUi.EMAIL, receipt(lastMonth, false, Triple("SEMI SKIM MILK 2PT", "Milk", 1.25), Triple("HOVIS BREAD", "Bread", 1.10)))
        spend.add(SpendUi.EMAIL, receipt(today, true, Triple("SEMI SKIM MILK 2PT", "Milk", 1.35), Triple("BANANAS", "Bananas", 0.90)))
        spend.category("Milk", "Dairy")
        spend.category("Bread", "Bakery")
        spend.category("Bananas", "Fruit")
    }

    @After fun stop() = stub.close()

    private fun open(): SpendHistoryActivity {
        val a = Robolectric.buildActivity(SpendHistoryActivity::class.java).setup().get()
        // Last month's row is awaited because the months load from the server.
        waitFor("the months", 15) { a.window.decorView.withText(month(lastMonth)) != null }
        return a
    }

    private fun root(a: SpendHistoryActivity) = a.window.decorView

    private fun monthRowTotal(a: SpendHistoryActivity, c: Calendar): String {
        val name = root(a).withText(month(c))!!
        // The amount for a month is the tvMonthAmount view that shares a grandparent with the
        // month's name view.
        return SpendUi.texts(name.rootView).first { it.id == R.id.tvMonthAmount && it.parent == name.parent.parent }.text.toString()
    }

    @Test
    fun monthsCategoriesAndAnItemsHistory() {
        val a = open()
        assertEquals("£2.35", monthRowTotal(a, lastMonth))
        assertEquals("£2.25", monthRowTotal(a, today))
        // Dairy leads because the two milk lines give 1.25 + 1.35 = 2.60, against 1.10 for Bakery
        // and 0.90 for Fruit.
        waitFor("the categories", 15) { root(a).withText("Dairy is your biggest category.") != null }
        // Searching "milk" lists each receipt's milk price in the tracker, one line per receipt.
        a.findViewById<EditText>(R.id.etItemSearch).setText("milk")
        val tracker = a.findViewById<View>(R.id.trackerResult)!!
        assertNotNull(tracker.withText("Tesco · £1.25"))
        assertNotNull(tracker.withText("Tesco · £1.35"))
    }

    @Test
    fun relabelALineForAllPastReceipts() {
        val a = open()
        SpendUi.tap(root(a), month(today))
        SpendUi.tap(root(a), "• Milk — £1.35")
        waitFor("the names offered", 15) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView != null }
        val names = ShadowDialog.getLatestDialog() as AlertDialog
        // The last entry in the names list opens the dialog for typing a name of one's own.
        names.listView.performItemClick(null, names.listView.count - 1, 0)
        val own = ShadowDialog.getLatestDialog() as AlertDialog
        SpendUi.texts(own.window!!.decorView).filterIsInstance<EditText>().first().setText("Semi-skimmed milk")
        own.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A new dialog, the offer to apply the name to all lines, replaces the one just confirmed.
        waitFor("the offer to apply it to all", 15) { ShadowDialog.getLatestDialog() != own }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both milk lines, one on each receipt, take the new label, which gives the count of 2.
        waitFor("both lines relabelled", 15) { ShadowToast.getTextOfLatestToast() == "Updated 2 past item(s)" }
        waitFor("the reload", 15) { root(a).withText("• Semi-skimmed milk — £1.35") != null }
    }

    @Test
    fun openAMonthAndItsReceiptImage() {
        val a = open()
        SpendUi.tap(root(a), month(today))
        SpendUi.tap(root(a), "Open ${month(today)}")
        val detail = Robolectric.buildActivity(MonthDetailActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        assertEquals("£2.25", detail.findViewById<TextView>(R.id.tvMonthTotal).text.toString())
        assertNotNull(detail.window.decorView.withText("• BANANAS — £0.90"))
        // Only today's receipt was seeded with an image.
        SpendUi.tap(detail.window.decorView, "Show receipt")
        waitFor("the link to the image", 15) { shadowOf(detail).peekNextStartedActivity() != null }
        val image = Robolectric.buildActivity(ReceiptImageActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val view = image.window.decorView.allViews().filterIsInstance<ZoomableImageView>().single()
        waitFor("the image", 15) { view.drawable != null }
        // A width of 30 matches the seeded bitmap, so the drawable is that image.
        assertEquals(30, view.drawable.intrinsicWidth)
    }

    @Test
    fun deleteAReceiptAndChangeADate() {
        val a = open()
        SpendUi.tap(root(a), month(today))
        // Deleting today's only receipt removes this month's row and leaves last month's total
        // unchanged.
        SpendUi.tap(root(a), "Delete")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("this month gone", 15) { root(a).withText(month(today)) == null }
        assertEquals("£2.35", monthRowTotal(a, lastMonth))

        SpendUi.tap(root(a), month(lastMonth))
        SpendUi.tap(root(a), "Change date")
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Last month's receipt is moved to today's date.
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the receipt moved to this month", 15) { root(a).withText(month(today)) != null }
        assertEquals("Date updated", ShadowToast.getTextOfLatestToast())
        // The moved receipt now makes up this month, so its £2.35 shows under today.
        assertEquals("£2.35", monthRowTotal(a, today))
    }
}
