/*
 * Covers the "Shop online" path. A list made through ShoppingViewModel becomes the active list,
 * ShopNowActivity starts the canonicalise screen, and the suggested names, edited or not, carry on
 * to the compare screen. An empty list instead finishes the canonicalise screen with a toast. Each
 * test resets the local database and runs against its own stub server.
 */
package com.draletro

import android.app.Application
import android.content.Context
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.draletro.database.resetShoppingDatabase
import com.draletro.stub.StubServer
import com.draletro.viewmodel.ShoppingViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShopNowTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var stub: StubServer

    @Before fun start() {
        resetShoppingDatabase()
        stub = StubServer.startFromSystemProperties()
    }

    @After fun stop() = stub.close()

    private fun activeList(items: List<Pair<String, String>>) {
        // The list is created in the background; it is ready once "active_list_id" holds a
        // positive id.
        ShoppingViewModel(app).createNewListWithItems("Weekly", System.currentTimeMillis(), items)
        val prefs = app.getSharedPreferences("shopping_prefs", Context.MODE_PRIVATE)
        waitFor("the active list") { prefs.getLong("active_list_id", -1L) > 0 }
    }

    /** Shop now → online: the started canonicalise screen. */
    private fun shopOnline(): ShopCanonicaliseActivity {
        val shopNow = Robolectric.buildActivity(ShopNowActivity::class.java).setup().get()
        shopNow.window.decorView.tap("Shop online")
        val next = shadowOf(shopNow).nextStartedActivity
        // The intent ShopNowActivity started is built by hand into the next screen.
        return Robolectric.buildActivity(ShopCanonicaliseActivity::class.java, next).setup().get()
    }

    @Test
    fun editASuggestionAndCompare() {
        activeList(listOf("Milk" to "2", "Bread" to "1"))
        val canon = shopOnline()
        val root = canon.window.decorView
        waitFor("the suggestions") { root.allViews().filterIsInstance<EditText>().size == 2 }
        // The two fields come in list order, milk first and then bread.
        val (milk, bread) = root.allViews().filterIsInstance<EditText>()
        // The suggestion for "Bread" comes back as "bread".
        assertEquals("bread", bread.text.toString())
        milk.setText("semi-skimmed milk")
        root.tap("Continue")
        // The compare screen is built from the intent started on Continue, so it must carry the
        // edited milk name.
        val compare = Robolectric.buildActivity(ShopCompareActivity::class.java, shadowOf(canon).nextStartedActivity).setup().get()
        assertNotNull(compare.window.decorView.withText("semi-skimmed milk"))
        assertNotNull(compare.window.decorView.withText("bread"))
    }

    @Test
    fun anEmptyListSaysSo() {
        activeList(emptyList())
        val canon = shopOnline()
        // The screen finishes on its own, and a toast gives the reason.
        waitFor("the list") { canon.isFinishing }
        assertEquals("Your list is empty.", ShadowToast.getTextOfLatestToast())
    }
}
