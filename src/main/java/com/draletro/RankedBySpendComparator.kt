/*
 * Sorts objects by "spend", highest first; a missing spend is NaN and sorts first.
 */
package com.draletro

import java.util.Comparator

import org.json.JSONObject

internal class RankedBySpendComparator : Comparator<JSONObject> {
    override fun compare(a: JSONObject, b: JSONObject): Int = b.optDouble("spend").compareTo(a.optDouble("spend"))
}
