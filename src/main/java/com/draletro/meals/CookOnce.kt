/*
 * Turns cook-once JSON text into BaseRecipe, Spinoff and BaseLink values, then packs a Spinoff
 * into intent extras for the recipe detail screen. The three public parsers build the JSON root
 * and hand each object to parseBase or parseSpinoff. Those share strList and nutrition for lists
 * and nutrient blocks, and run names through cleanBaseTitle. Absent optional fields fall back to
 * defaults, while a malformed root or a missing "base" or "recipe" object makes the org.json call
 * throw. The object keeps no state, so its functions can be called in any order.
 */
package com.draletro.meals

import android.content.Context
import android.content.Intent
import com.draletro.RecipeDetailActivity
import org.json.JSONArray
import org.json.JSONObject

// Parsers for the cook-once recipe payloads (bases, spin-offs and a spin-off's base link)
// and the shared helper that opens a spin-off in RecipeDetailActivity.

object CookOnce {

    // Strips "big-batch" / "big batch" / "bigbatch", "batch of", "big pot of", "big" and "batch"
    // from a title, collapses whitespace and capitalises the first letter.
    fun cleanBaseTitle(s: String): String {
        // The order of the patterns matters. "Big-batch chilli" loses "Big-batch" whole, whereas
        // stripping "big" first would leave "-batch" and then a stray "-". "Batch of soup"
        // likewise drops "of" only because "batch of" runs before "batch".
        var t = s
            .replace(Regex("""(?i)\bbig[-\s]?batch\b"""), " ")
            .replace(Regex("""(?i)\bbatch of\b"""), " ")
            .replace(Regex("""(?i)\bbig pot of\b"""), " ")
            .replace(Regex("""(?i)\bbig\b"""), " ")
            .replace(Regex("""(?i)\bbatch\b"""), " ")
        // Each removal leaves a space, so runs of spaces are collapsed here: "  chilli" becomes
        // "chilli". A title made only of stripped words ends up empty.
        t = t.replace(Regex("""\s+"""), " ").trim()
        // Only the first character is changed, so "chilli con carne" becomes "Chilli con carne"
        // and the rest keeps its case.
        return t.replaceFirstChar { it.uppercase() }
    }

    private fun strList(o: JSONObject, key: String): List<String> {
        // A missing key, or a value that isn't an array, gives an empty list instead of an error.
        val a = o.optJSONArray(key) ?: return emptyList()
        // Blank entries are dropped, so the list can be shorter than the JSON array.
        return (0 until a.length()).map { a.optString(it, "") }.filter { it.isNotBlank() }
    }

    private fun nutrition(o: JSONObject?): CookNutrition {
        // An absent nutrition block gives CookNutrition's own defaults. Within a present block,
        // each missing nutrient reads as 0.
        if (o == null) return CookNutrition()
        return CookNutrition(
            energyKcal = o.optInt("energyKcal", 0),
            proteinG = o.optDouble("proteinG", 0.0),
            carbsG = o.optDouble("carbsG", 0.0),
            fatG = o.optDouble("fatG", 0.0),
            saturatesG = o.optDouble("saturatesG", 0.0),
            fibreG = o.optDouble("fibreG", 0.0),
            sugarsG = o.optDouble("sugarsG", 0.0),
            saltG = o.optDouble("saltG", 0.0)
        )
    }

    /**
     * Defaults are 4 servings and 0 minutes. imageQuery falls back to the raw, uncleaned name,
     * while baseLabel falls back to the name and is then cleaned, so "Big-batch ragu" gives the
     * label "Ragu".
     */
    fun parseBase(o: JSONObject) = BaseRecipe(
        recipeId = o.optString("recipeId"),
        name = cleanBaseTitle(o.optString("name")),
        description = o.optString("description"),
        imageUrl = o.optString("imageUrl"),
        imageQuery = o.optString("imageQuery", o.optString("name")),
        cuisine = o.optString("cuisine"),
        serves = o.optInt("serves", 4),
        timeMinutes = o.optInt("timeMinutes", 0),
        caloriesPerServing = o.optInt("caloriesPerServing", 0),
        calorieBand = o.optString("calorieBand"),
        dietary = strList(o, "dietary"),
        allergens = strList(o, "allergens"),
        primaryProtein = o.optString("primaryProtein"),
        nutrition = nutrition(o.optJSONObject("nutrition")),
        baseLabel = cleanBaseTitle(o.optString("baseLabel", o.optString("name"))),
        spinoffCount = o.optInt("spinoffCount", 0),
        ingredients = strList(o, "ingredients"),
        method = strList(o, "method")
    )

    /**
     * Unlike a base, a missing timeMinutes defaults to 30 here. baseId is null both when the key
     * is absent and when it holds JSON null, because isNull is true in either case.
     */
    fun parseSpinoff(o: JSONObject) = Spinoff(
        recipeId = o.optString("recipeId"),
        name = cleanBaseTitle(o.optString("name")),
        description = o.optString("description"),
        imageUrl = o.optString("imageUrl"),
        imageQuery = o.optString("imageQuery", o.optString("name")),
        cuisine = o.optString("cuisine"),
        serves = o.optInt("serves", 4),
        timeMinutes = o.optInt("timeMinutes", 30),
        caloriesPerServing = o.optInt("caloriesPerServing", 0),
        calorieBand = o.optString("calorieBand"),
        dietary = strList(o, "dietary"),
        allergens = strList(o, "allergens"),
        primaryProtein = o.optString("primaryProtein"),
        nutrition = nutrition(o.optJSONObject("nutrition")),
        baseId = if (o.isNull("baseId")) null else o.optString("baseId"),
        usesCookedBase = o.optBoolean("usesCookedBase", false),
        cookOnceSort = o.optInt("cookOnceSort", 0),
        tags = strList(o, "tags"),
        ingredients = strList(o, "ingredients"),
        method = strList(o, "method")
    )

    /** Parses a JSON array of base recipes. */
    fun parseBases(raw: String): List<BaseRecipe> {
        // A root that isn't an array throws. getJSONObject also throws on any non-object element,
        // so one bad entry fails the whole list.
        val a = JSONArray(raw)
        return (0 until a.length()).map { parseBase(a.getJSONObject(it)) }
    }

    /** Parses a base together with its spin-offs. */
    fun parseBaseResponse(raw: String): Pair<BaseRecipe, List<Spinoff>> {
        val o = JSONObject(raw)
        val base = parseBase(o.getJSONObject("base"))
        // "spinoffs" is optional and yields an empty list, whereas "base" above is required.
        val a = o.optJSONArray("spinoffs") ?: JSONArray()
        val spins = (0 until a.length()).map { parseSpinoff(a.getJSONObject(it)) }
        return base to spins
    }

    /** Parses a spin-off's full recipe plus, if present, a short link to its base. */
    fun parseRecipeResponse(raw: String): Pair<Spinoff, BaseLink?> {
        val o = JSONObject(raw)
        val spin = parseSpinoff(o.getJSONObject("recipe"))
        // The link's name is cleaned, but its baseLabel is passed on exactly as sent.
        val base = o.optJSONObject("base")?.let { b ->
            BaseLink(
                recipeId = b.optString("recipeId"),
                name = cleanBaseTitle(b.optString("name")),
                imageUrl = b.optString("imageUrl"),
                baseLabel = b.optString("baseLabel", b.optString("name"))
            )
        }
        return spin to base
    }

    /**
     * Launch RecipeDetailActivity for a cook-once recipe. baseId/baseName are passed on only
     * when baseId isn't blank.
     */
    fun openRecipe(
        ctx: Context, s: Spinoff,
        shoppingList: List<String> = emptyList(), activeListId: Long = -1,
        baseId: String = "", baseName: String = ""
    ) {
        val intent = Intent(ctx, RecipeDetailActivity::class.java).apply {
            // When baseId is blank, neither base extra is set, so the receiver sees no base at
            // all.
            if (baseId.isNotBlank()) { putExtra("base_id", baseId); putExtra("base_name", baseName) }
            putExtra("meal_name", s.name)
            putExtra("meal_desc", s.description)
            putExtra("meal_image_url", s.imageUrl)
            putExtra("meal_image_query", s.imageQuery)
            putExtra("meal_source", "")
            putExtra("meal_source_url", "")
            putExtra("meal_serves", s.serves)
            putExtra("meal_time", s.timeMinutes)
            putExtra("meal_calories", s.caloriesPerServing)
            // Show the "eat-twice" tag as "eat-multiple".
            putExtra("meal_tags", s.tags.map { if (it.equals("eat-twice", true)) "eat-multiple" else it }.toTypedArray())
            putExtra("meal_dietary", s.dietary.toTypedArray())
            putExtra("meal_base_ingredient", s.usesCookedBase)
            putExtra("meal_ingredients", s.ingredients.toTypedArray())
            // A Spinoff carries no match data, so the missing list is sent empty and the flag
            // below is false.
            putExtra("meal_missing", emptyArray<String>())
            putExtra("meal_has_match_data", false)
            putExtra("meal_method", s.method.toTypedArray())
            putExtra("meal_energy", s.nutrition.energyKcal)
            // Fat, saturates, sugars and salt travel as Double.toString text, e.g. 3.0 becomes
            // "3.0", while energy stays an Int. Protein, carbs and fibre are not sent.
            putExtra("meal_fat", s.nutrition.fatG.toString())
            putExtra("meal_saturates", s.nutrition.saturatesG.toString())
            putExtra("meal_sugars", s.nutrition.sugarsG.toString())
            putExtra("meal_salt", s.nutrition.saltG.toString())
            putExtra("shopping_list", shoppingList.toTypedArray())
            // The default of -1 is passed through unchanged when the caller gives no list id.
            putExtra("active_list_id", activeListId)
            putExtra("meal_recipe_id", s.recipeId)
        }
        ctx.startActivity(intent)
    }
}
