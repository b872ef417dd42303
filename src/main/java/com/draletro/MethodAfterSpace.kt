/*
 * Keeps a cooking-method label's text after its first space, or all.
 */
package com.draletro

private object MethodAfterSpace : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence = it.substringAfter(" ")
}
