/*
 * Returns the pair of nullable coordinates that geocodePostcode gives for pc.
 */
package com.draletro

internal suspend fun StoreLocatorActivity.lookupCoords(pc: String): Pair<Double?, Double?> = geocodePostcode(pc)
