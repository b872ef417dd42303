package com.draletro

import com.draletro.meals.CookOnce
import com.draletro.meals.MealsApi
import com.draletro.meals.Spinoff
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fetches a saved base recipe by id and hands the parsed result to the activity on the Main dispatcher. */
internal suspend fun openSavedBaseRecipe(baseId: String, activity: SavedMealsActivity) {
    // Any failure in the fetch or the parse becomes null, so the activity gets null instead of an
    // exception.
    val spinoff: Spinoff? = try {
        CookOnce.parseRecipeResponse(MealsApi.recipe(baseId)).first
    } catch (e: Exception) { null }
    // The activity callback runs on Main because it works with views.
    withContext(Dispatchers.Main) { activity.openSavedBaseRecipeOnMain(spinoff, activity) }
}
