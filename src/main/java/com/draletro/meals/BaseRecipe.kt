/*
 * Data value describing one recipe: image, cuisine, servings, time, calories per serving, dietary
 * and allergen tags, nutrition, base label and spinoff count.
 */
package com.draletro.meals

/**
 * Ingredients and method default to empty lists, so callers may leave them out when constructing.
 */
data class BaseRecipe(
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
    val baseLabel: String,
    val spinoffCount: Int,
    val ingredients: List<String> = emptyList(),
    val method: List<String> = emptyList(),
)
