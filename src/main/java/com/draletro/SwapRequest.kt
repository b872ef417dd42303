/*
 * Asks MealsApi.recommend for one replacement meal for a plan slot, sending a text prompt as
 * preferences and the shared shopping list as ingredients, and returns the first parsed meal or
 * null.
 */
package com.draletro

import android.content.Context
import com.draletro.meals.MealsApi

internal suspend fun MealPlanActivity.requestSwap(slot: String, prefs: MealPlanActivity.Prefs): MealsActivity.MealCard? {
    // The text after the slot label's first space is the meal type, so "Mon Dinner" gives
    // "Dinner".
    val mealType = slot.substringAfter(" ").trim()
    val cuisines = prefs.cuisines.map { it.substringAfter(" ").trim() }

    val dietaryPrompt = buildString {
        append("Suggest ONE alternative ${mealType.lowercase()} recipe for a meal plan. ")
        append("CRITICAL: at least 80% of this recipe's ingredients MUST come from the basket " +
               "ingredients listed above — the user has already shopped for these and does not " +
               "want to buy more. Only a small number of new ingredients are acceptable. " +
               "Do NOT assume common staples are already owned — if the recipe needs flour, rice, " +
               "sugar, oil, salt, etc. they must either be in the basket or counted as new " +
               "ingredients. ")
        append("Recipe sources: prefer real recipes from Tesco Real Food " +
               "(https://realfood.tesco.com), BBC Good Food (https://www.bbcgoodfood.com), " +
               "BBC Food (https://www.bbc.co.uk/food), Delicious Magazine, Olive Magazine. " +
               "Include a 'sourceUrl' field. ")
        append("Servings: ${prefs.serves} people. ")
        append("Max prep time: ${prefs.maxPrepMins} minutes. ")
        if (prefs.dietary.isNotEmpty()) {
            // "Budget Friendly" is left out of the strict list, so dietary holding only that adds
            // no requirements sentence.
            val strict = prefs.dietary.filter { !it.equals("Budget Friendly", ignoreCase = true) }
            if (strict.isNotEmpty()) append("Dietary requirements (strict): ${strict.joinToString(", ")}. ")
        }
        // Cuisines are listed only when none is "Any"; a single "Any" suppresses the whole
        // sentence.
        if (cuisines.isNotEmpty() && cuisines.none { it.equals("Any", ignoreCase = true) })
            append("Preferred cuisines: ${cuisines.joinToString(", ")}. ")
        append("Return a JSON array with 1 meal object.")
    }

    // An empty shopping list joins to an empty string, which ifBlank replaces with the generic
    // phrase.
    val basketIngredients = sharedShoppingList.joinToString(", ").ifBlank {
        "common pantry and fresh ingredients"
    }

    val email = getSharedPreferences("user_prefs", Context.MODE_PRIVATE).getString("email", "") ?: ""
    // Unlike the prompt, the cuisine field gets only the first non-"Any" cuisine, or empty if
    // none.
    val cuisine = cuisines.firstOrNull { !it.equals("Any", ignoreCase = true) } ?: ""
    val raw = MealsApi.recommend(
        email          = email,
        ingredients    = basketIngredients,
        preferences    = dietaryPrompt,
        serves         = prefs.serves,
        count          = 6,
        cuisine        = cuisine,
        maxTimeMinutes = prefs.maxPrepMins,
        allergies      = selectedAllergens(),
        calories       = prefs.calorieBand
    )

    // Null is returned when parsing yields no meals.
    return parsePlanResponse(raw).meals.firstOrNull()?.meal
}
