/*
 * Sorts objects by "total", highest first; a missing total is NaN and sorts first.
 */
package com.draletro

import java.util.Comparator

import org.json.JSONObject

internal class TreemapTotalComparator : Comparator<JSONObject> {
    override fun compare(a: JSONObject, b: JSONObject): Int = b.optDouble("total").compareTo(a.optDouble("total"))
}
