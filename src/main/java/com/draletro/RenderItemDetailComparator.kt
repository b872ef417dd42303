/*
 * Sorts map entries by the Double in each pair's second slot, largest first; keys are ignored.
 */
package com.draletro

import java.util.Comparator

internal class RenderItemDetailComparator : Comparator<Map.Entry<String, Pair<String?, Double>>> {
    override fun compare(a: Map.Entry<String, Pair<String?, Double>>, b: Map.Entry<String, Pair<String?, Double>>): Int =
        b.value.second.compareTo(a.value.second)
}
