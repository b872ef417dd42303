/*
 * Passes lat, lng and radiusMi unchanged to getCandidateStores and returns its stores.
 */
package com.draletro

internal suspend fun StoreLocatorActivity.rankCandidates(
    lat: Double?,
    lng: Double?,
    radiusMi: Double,
): List<StoreLocatorActivity.Store> = getCandidateStores(lat, lng, radiusMi)
