/*
 * Trims a preference summary value through its first space, else unchanged.
 */
package com.draletro

private object PrefSummaryAfterSpace3 : (String) -> CharSequence {
    override fun invoke(v: String): CharSequence = v.substringAfter(" ")
}
