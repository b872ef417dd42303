/*
 * Turns recipe JSON into BatchRecipe models and opens the recipe detail screen with one. parseList
 * reads a top-level array and parseDetail unwraps a "recipe" object; both hand each object to
 * parse, which uses strList and nutrition for lists and the nutrition block. Inside parse, missing
 * keys fall back to defaults, but the wrappers throw JSONException when the outer shape is wrong.
 * openRecipe flattens a parsed recipe into intent extras.
 */
package com.draletro.meals

import android.content.Context
import android.content.Intent
import com.draletro.RecipeDetailActivity
import org.json.JSONArray
import org.json.JSONObject

/** Batch Cook recipes: JSON-shape → model mapping and the detail-screen
    handoff (batch fields passed so the screen renders its batch section). */
internal object BatchCook {
    /**
     * A missing or non-array key gives an empty list, and blank entries are dropped, so ["a", "",
     * " "] becomes ["a"].
     */
    private fun strList(o: JSONObject, k: String): List<String> =
        o.optJSONArray(k)?.let { a -> (0 until a.length()).mapNotNull { a.optString(it).ifBlank { null } } } ?: emptyList()

    /**
     * A missing nutrition object yields CookNutrition() defaults, and each absent field inside a
     * present object defaults to zero.
     */
    private fun nutrition(o: JSONObject?): CookNutrition = o?.let {
        CookNutrition(
            it.optInt("energyKcal", 0), it.optDouble("proteinG", 0.0),
            it.optDouble("carbsG", 0.0), it.optDouble("fatG", 0.0),
            it.optDouble("saturatesG", 0.0), it.optDouble("fibreG", 0.0),
            it.optDouble("sugarsG", 0.0), it.optDouble("saltG", 0.0))
    } ?: CookNutrition()

    fun parse(o: JSONObject): BatchRecipe {
        val sb = o.optJSONObject("suggestedBatch")
        // When suggestedBatch is absent, the batch is always 3 and 12 whatever serves says. When
        // it is present but lacks portions, portions is serves times 3, so serves 2 gives 6.
        // imageQuery falls back to the name.
        return BatchRecipe(
            recipeId = o.optString("recipeId"),
            name = o.optString("name"),
            description = o.optString("description"),
            imageUrl = o.optString("imageUrl"),
            imageQuery = o.optString("imageQuery", o.optString("name")),
            cuisine = o.optString("cuisine"),
            dishType = o.optString("dishType"),
            serves = o.optInt("serves", 4),
            timeMinutes = o.optInt("timeMinutes", 30),
            caloriesPerServing = o.optInt("caloriesPerServing", 0),
            calorieBand = o.optString("calorieBand"),
            dietary = strList(o, "dietary"),
            allergens = strList(o, "allergens"),
            primaryProtein = o.optString("primaryProtein"),
            nutrition = nutrition(o.optJSONObject("nutrition")),
            tags = strList(o, "tags"),
            freezable = o.optBoolean("freezable", false),
            batchCook = o.optBoolean("batchCook", false),
            keepsNote = o.optString("keepsNote"),
            freezeNote = o.optString("freezeNote"),
            reheatNote = o.optString("reheatNote"),
            suggestedBatch = SuggestedBatch(
                sb?.optInt("multiplier", 3) ?: 3,
                sb?.optInt("portions", o.optInt("serves", 4) * 3) ?: 12),
            ingredients = strList(o, "ingredients"),
            method = strList(o, "method"))
    }

    /**
     * getJSONObject throws on any element that is not an object, so one bad entry fails the whole
     * list.
     */
    fun parseList(raw: String): List<BatchRecipe> {
        val a = JSONArray(raw)
        return (0 until a.length()).map { parse(a.getJSONObject(it)) }
    }

    /**
     * Expects a wrapper of the form {"recipe": {...}} and throws if that key is missing or not an
     * object.
     */
    fun parseDetail(raw: String): BatchRecipe =
        parse(JSONObject(raw).getJSONObject("recipe"))

    /** Open the recipe detail screen for a batch pick. Batch fields are
        passed so it can render its batch section; no match data is sent. */
    fun openRecipe(ctx: Context, r: BatchRecipe,
                   shoppingList: List<String> = emptyList(), activeListId: Long = -1L) {
        // The source fields are sent blank, the missing list is sent empty and the match flag is
        // false, so the screen shows no match data. Only energy, fat, saturates, sugars and salt
        // are sent; fat, saturates, sugars and salt go as strings. Protein, carbs and fibre are
        // not passed.
        ctx.startActivity(Intent(ctx, RecipeDetailActivity::class.java).apply {
            putExtra("meal_name", r.name)
            putExtra("meal_desc", r.description)
            putExtra("meal_image_url", r.imageUrl)
            putExtra("meal_image_query", r.imageQuery)
            putExtra("meal_source", ""); putExtra("meal_source_url", "")
            putExtra("meal_serves", r.serves)
            putExtra("meal_time", r.timeMinutes)
            putExtra("meal_calories", r.caloriesPerServing)
            putExtra("meal_tags", r.tags.toTypedArray())
            putExtra("meal_dietary", r.dietary.toTypedArray())
            putExtra("meal_ingredients", r.ingredients.toTypedArray())
            putExtra("meal_missing", emptyArray<String>())
            putExtra("meal_has_match_data", false)
            putExtra("meal_method", r.method.toTypedArray())
            putExtra("meal_energy", r.nutrition.energyKcal)
            putExtra("meal_fat", r.nutrition.fatG.toString())
            putExtra("meal_saturates", r.nutrition.saturatesG.toString())
            putExtra("meal_sugars", r.nutrition.sugarsG.toString())
            putExtra("meal_salt", r.nutrition.saltG.toString())
            putExtra("shopping_list", shoppingList.toTypedArray())
            // The default of -1L is sent when the caller supplies no active list.
            putExtra("active_list_id", activeListId)
            putExtra("meal_recipe_id", r.recipeId)
            putExtra("meal_keeps_note", r.keepsNote)
            putExtra("meal_freeze_note", r.freezeNote)
            putExtra("meal_reheat_note", r.reheatNote)
            putExtra("meal_batch_mult", r.suggestedBatch.multiplier)
            putExtra("meal_batch_portions", r.suggestedBatch.portions)
        })
    }
}
