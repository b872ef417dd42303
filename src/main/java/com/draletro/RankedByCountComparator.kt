/*
 * Sorts objects by "count", highest first; a missing count reads as 0.
 */
package com.draletro

import java.util.Comparator

import org.json.JSONObject

internal class RankedByCountComparator : Comparator<JSONObject> {
    override fun compare(a: JSONObject, b: JSONObject): Int = b.optInt("count").compareTo(a.optInt("count"))
}
