package com.draletro.meals

/**
 * A spin-off dish idea built on a base component, with its nutrition, dietary
 * and allergen info, and optional ingredients and method.
 *
 * [usesCookedBase] marks a dish that rides an already cooked base.
 * [cookOnceSort] is the dish's sort key for cook-once ordering.
 */
data class Spinoff(
    val recipeId: String,
    val name: String,
    val description: String,
    val imageUrl: String,
    val imageQuery: String,
    val cuisine: String,
    val serves: Int,
    val timeMinutes: Int,
    val caloriesPerServing: Int,
    val calorieBand: String,
    val dietary: List<String>,
    val allergens: List<String>,
    val primaryProtein: String,
    val nutrition: CookNutrition,
    /** base component id, null when the dish has no specific base */
    val baseId: String?,
    /** rides a cooked base */
    val usesCookedBase: Boolean,
    /** sort key for cook-once ordering */
    val cookOnceSort: Int,
    val tags: List<String>,
    /** Ingredients of the dish; empty when none are given. */
    val ingredients: List<String> = emptyList(),
    /** Cook method steps; empty when none are given. */
    val method: List<String> = emptyList(),
)
