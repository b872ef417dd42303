/*
 * Sorts objects by the size of "trend", ignoring sign, so −8 precedes +5; a missing trend counts
 * as 0 and sorts last.
 */
package com.draletro

import java.util.Comparator

import org.json.JSONObject

internal class MoversStripTrendComparator : Comparator<JSONObject> {
    override fun compare(a: JSONObject, b: JSONObject): Int =
        kotlin.math.abs(b.optInt("trend")).compareTo(kotlin.math.abs(a.optInt("trend")))
}
