/*
 * Builds a meal recommendation request from ingredients, preference labels, the activity's
 * selected staples and the stored email, sends it through the meals API and parses the reply into
 * cards. Each preference label keeps only its text after the first space, and the pieces join with
 * " · " into one free-text preferences string.
 */
package com.draletro

import android.content.Context
import com.draletro.MealsActivity.MealCard
import com.draletro.MealsActivity.MealPreferences

internal suspend fun MealsActivity.requestMeals(ingredients: List<String>, prefs: MealPreferences, excludeIds: List<String>): List<MealCard> {
    val ing = ingredients.joinToString(", ")
    val parts = mutableListOf<String>()
    prefs.time?.let { parts.add(it.substringAfter(" ")) }
    prefs.complexity?.let { parts.add(it.substringAfter(" ")) }
    if (prefs.mealTypes.isNotEmpty()) parts.add(prefs.mealTypes.joinToString(", ") { it.substringAfter(" ") })
    if (prefs.methods.isNotEmpty())   parts.add(prefs.methods.joinToString(", ")  { it.substringAfter(" ") })
    if (prefs.cuisines.isNotEmpty())  parts.add(prefs.cuisines.joinToString(", ") { it.substringAfter(" ") })
    prefs.portions?.let { parts.add(it.substringAfter(" ")) }
    val freeText = parts.joinToString(" · ")
    // The portions text sets the serving count: "Just me" gives 1, "Couple" gives 2, and any other
    // or missing value gives 4.
    val peopleCount = when {
        prefs.portions?.contains("Just me") == true -> 1
        prefs.portions?.contains("Couple")  == true -> 2
        else -> 4
    }
    // Only the first cuisine goes out as the cuisine option, giving an empty string when none is
    // chosen.
    val cuisineOpt = prefs.cuisines.firstOrNull()?.substringAfter(" ")?.trim() ?: ""
    // Category slots that map to blank are dropped.
    val categories = prefs.categories.map { categoryToSlot(it) }.filter { it.isNotBlank() }
    val staplesStr = selectedStaples.joinToString(", ")

    val userPrefs = getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
    val email = userPrefs.getString("email", "") ?: ""

    val response = com.draletro.meals.MealsApi.recommend(
        email        = email,
        ingredients  = ing,
        preferences  = freeText,
        serves       = peopleCount,
        count        = 4,
        cuisine      = cuisineOpt,
        excludeIds   = excludeIds,
        categories   = categories,
        staples      = staplesStr
    )
    return MealsActivity.parseMeals(response)
}
