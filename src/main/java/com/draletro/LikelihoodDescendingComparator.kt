package com.draletro

import kotlin.comparisons.compareValues

/** Rank the candidates by likelihood, highest first. */
internal class LikelihoodDescendingComparator : Comparator<StoreLocatorActivity.Store> {
    /**
     * o2 is compared before o1, which reverses the order to highest first.
     */
    override fun compare(
        o1: StoreLocatorActivity.Store,
        o2: StoreLocatorActivity.Store,
    ): Int = compareValues(o2.likelihood, o1.likelihood)
}
