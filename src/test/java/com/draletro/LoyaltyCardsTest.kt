/*
 * Builds LoyaltyCardsActivity under Robolectric and passes when its view tree holds the
 * coming-soon text.
 */
package com.draletro

import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoyaltyCardsTest {
    @Test
    fun saysComingSoon() {
        val activity = Robolectric.buildActivity(LoyaltyCardsActivity::class.java).setup().get()
        assertNotNull(activity.window.decorView.withText("Loyalty cards — coming soon"))
    }
}
