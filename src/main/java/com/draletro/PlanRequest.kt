/*
 * Builds a meal-plan request from the user's Prefs and saved email, sends it through
 * MealsApi.mealplan, and returns parsePlanResponse's PlanResult; only the response length is
 * logged.
 */
package com.draletro

import android.content.Context
import android.util.Log
import com.draletro.meals.MealsApi

internal suspend fun MealPlanActivity.requestPlan(prefs: MealPlanActivity.Prefs, isRegenerate: Boolean): MealPlanActivity.PlanResult {
    // Each cuisine entry keeps only the text after its first space, so "X Italian" becomes
    // "Italian"; an entry without a space stays whole.
    val cuisineValues = prefs.cuisines.map { it.substringAfter(" ").trim() }
    // Only the first cuisine that isn't "Any" is sent; an empty or all-"Any" list sends an empty
    // string.
    val cuisine = cuisineValues.firstOrNull { !it.equals("Any", ignoreCase = true) } ?: ""
    val dietary = prefs.dietary.joinToString(" ") { it.lowercase() }
    val email   = getSharedPreferences("user_prefs", Context.MODE_PRIVATE).getString("email", "") ?: ""
    Log.d("MealPlanActivity", "Plan request -> /recipes/mealplan people=${prefs.serves}")
    val raw = MealsApi.mealplan(
        email      = email,
        preferences = dietary,
        cuisine    = cuisine,
        maxTimeMinutes = prefs.maxPrepMins,
        people     = prefs.serves,
        allergies  = selectedAllergens(),
        calories   = prefs.calorieBand,
        variety    = prefs.variety,
        isRegenerate = isRegenerate
    )
    Log.d("MealPlanActivity", "Plan response: ${raw.length} chars")
    return parsePlanResponse(raw)
}
