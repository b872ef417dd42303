/*
 * Holds batch-cooking recipe data as immutable value types: CookNutrition bundles a recipe's
 * nutrient figures, all defaulting to zero, and BatchRecipe nests one alongside its descriptive,
 * dietary and storage fields.
 */
package com.draletro.meals

/** Nutrition values for a batch recipe. */
data class CookNutrition(
    val energyKcal: Int = 0,
    val proteinG: Double = 0.0,
    val carbsG: Double = 0.0,
    val fatG: Double = 0.0,
    val saturatesG: Double = 0.0,
    val fibreG: Double = 0.0,
    val sugarsG: Double = 0.0,
    val saltG: Double = 0.0,
)

/**
 * As a data class, equality compares every field, including the nested lists; ingredients and
 * method default to empty, so callers may omit them.
 */
data class BatchRecipe(
    val recipeId: String,
    val name: String,
    val description: String,
    val imageUrl: String,
    val imageQuery: String,
    val cuisine: String,
    val dishType: String,
    val serves: Int,
    val timeMinutes: Int,
    val caloriesPerServing: Int,
    val calorieBand: String,
    val dietary: List<String>,
    val allergens: List<String>,
    val primaryProtein: String,
    val nutrition: CookNutrition,
    val tags: List<String>,
    val freezable: Boolean,
    val batchCook: Boolean,
    val keepsNote: String,
    val freezeNote: String,
    val reheatNote: String,
    val suggestedBatch: SuggestedBatch,
    val ingredients: List<String> = emptyList(),
    val method: List<String> = emptyList(),
)
