/*
 * Returns a meal-type label after its first space, otherwise whole.
 */
package com.draletro

private object MealTypeAfterSpace : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence = it.substringAfter(" ")
}
