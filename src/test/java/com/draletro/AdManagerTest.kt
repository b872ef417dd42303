package com.draletro

import org.junit.Assert.assertFalse
import org.junit.Test

class AdManagerTest {
    /** No purchase of the ad removal can be made, so the older version keeps showing its ad. */
    @Test
    fun adRemovalAnswersUnpaid() {
        val ads = AdManager.getInstance(null, null)
        ads.removeAd(null)
        assertFalse(ads.isAdRemoved)
    }
}
