package com.draletro

import org.json.JSONArray

/** Label of the matched ingredient at the given index, for a meal row's "uses" line. */
internal class MealRowUsesTransform(
    private val matched: JSONArray,
) : (Int) -> CharSequence {
    /**
     * optString returns an empty string when idx is out of range.
     */
    override fun invoke(idx: Int): CharSequence = matched.optString(idx)
}
