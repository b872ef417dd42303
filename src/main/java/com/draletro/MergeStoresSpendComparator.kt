/*
 * Sorts store objects by "spend", highest first; a missing "spend" reads as NaN, which compareTo
 * ranks highest, so it sorts first.
 */
package com.draletro

import java.util.Comparator

import org.json.JSONObject

internal class MergeStoresSpendComparator : Comparator<JSONObject> {
    override fun compare(a: JSONObject, b: JSONObject): Int = b.optDouble("spend").compareTo(a.optDouble("spend"))
}
