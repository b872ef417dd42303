/*
 * Sorts objects by signed "trend", highest first, so +5 precedes −8; a missing trend is 0.
 */
package com.draletro

import java.util.Comparator

import org.json.JSONObject

internal class RankedByTrendComparator : Comparator<JSONObject> {
    override fun compare(a: JSONObject, b: JSONObject): Int = b.optInt("trend").compareTo(a.optInt("trend"))
}
