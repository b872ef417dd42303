package com.draletro

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timber.log.Timber
import unnamed.PurchaseConfig

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun manifestApplicationRunsOnCreateToItsEnd() {
        val app = ApplicationProvider.getApplicationContext<App>()
        assertSame(app, PantryApp.context)
        assertTrue(Timber.forest().any { it is Timber.DebugTree })
        // the last line of onCreate ran: the client exists, and with no store it is not ready
        assertFalse(PurchaseConfig.billingClient.isReady)
        assertTrue(PurchaseConfig.stateCache.purchases.isEmpty())
    }
}
