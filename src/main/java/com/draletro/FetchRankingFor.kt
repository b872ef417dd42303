/*
 * Passes the candidate stores, together with the activity's items, to fetchRanking and returns its
 * list.
 */
package com.draletro

internal suspend fun StoreLocatorActivity.fetchRankingFor(
    candidates: List<StoreLocatorActivity.Store>,
): List<StoreLocatorActivity.Store> = fetchRanking(items, candidates)
