/*
 * Strips a cuisine label through its first space; spaceless labels stay whole.
 */
package com.draletro

private object CuisineAfterSpace : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence = it.substringAfter(" ")
}
