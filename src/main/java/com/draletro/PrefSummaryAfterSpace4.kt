/*
 * Gives a summary value's text after the first space, or all.
 */
package com.draletro

private object PrefSummaryAfterSpace4 : (String) -> CharSequence {
    override fun invoke(v: String): CharSequence = v.substringAfter(" ")
}
