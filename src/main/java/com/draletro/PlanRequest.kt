package com.draletro

import android.content.Context
import android.util.Log
import com.draletro.meals.MealsApi

private suspend fun MealPlanActivity.requestPlan(prefs: MealPlanActivity.Prefs, isRegenerate: Boolean): MealPlanActivity.PlanResult {
    // Each cuisine label keeps only the text after its first space; a label with no space is kept
    // whole.
    val cuisineValues = prefs.cuisines.map { it.substringAfter(" ").trim() }
    // Only the first non-"Any" cuisine is sent; if every entry is "Any" or the list is empty, an
    // empty string is sent.
    val cuisine = cuisineValues.firstOrNull { !it.equals("Any", ignoreCase = true) } ?: ""
    val dietary = prefs.dietary.joinToString(" ") { it.lowercase() }
    val email   = getSharedPreferences("user_prefs", Context.MODE_PRIVATE).getString("email", "") ?: ""
    Log.d("MealPlanActivity", "Plan request -> /recipes/mealplan people=${prefs.serves}")
    val raw = MealsApi.mealplan(
        email      = email,
        dietaryReq = dietary,
        cuisine    = cuisine,
        maxMins    = prefs.maxPrepMins,
        serves     = prefs.serves,
        allergens  = selectedAllergens(),
        calorieBand = prefs.calorieBand,
        variety    = prefs.variety,
        regenerate = isRegenerate
    )
    Log.d("MealPlanActivity", "Plan response: ${raw.length} chars")
    return parsePlanResponse(raw)
}
