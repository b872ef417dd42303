package com.draletro

/**
 * Either coordinate may come back null, so callers must check both.
 */
private suspend fun StoreLocatorActivity.lookupCoords(pc: String): Pair<Double?, Double?> = geocodePostcode(pc)
