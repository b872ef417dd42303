package com.draletro

import androidx.core.view.isVisible
import org.json.JSONArray

/** Clear the meals loading row and fill the meals section from the fetched meals. */
internal fun SavedMealsActivity.finishLoadMeals(meals: JSONArray) {
    // Hidden before rendering, so it clears even when meals is empty.
    binding.mealsLoading.isVisible = false
    renderMeals(meals)
}
