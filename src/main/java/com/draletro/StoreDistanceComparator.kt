package com.draletro

import kotlin.comparisons.compareValues

/** Order candidate stores by their distance, nearest first. */
internal class StoreDistanceComparator : Comparator<StoreLocatorActivity.Store> {
    /**
     * Equal distances return 0, so a stable sort keeps their input order.
     */
    override fun compare(
        o1: StoreLocatorActivity.Store,
        o2: StoreLocatorActivity.Store,
    ): Int = compareValues(o1.distanceKm, o2.distanceKm)
}
