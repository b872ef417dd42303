package com.draletro.meals

/**
 * A batch option for a meal: a recipe [multiplier] and the number of [portions]
 * it yields.
 */
data class SuggestedBatch(val multiplier: Int, val portions: Int)
