package com.draletro.meals

/**
 * Short badges for a recipe's diet claims. A recipe's `dietary` flags are checked claims; its
 * free-form `tags` are not, so from tags only the claims that are no allergen promise are shown.
 */
object DietClaims {

    private val LABELS = linkedMapOf(
        "vegan" to "Vegan",
        "vegetarian" to "Vegetarian",
        "pescatarian" to "Pescatarian",
        "gluten free" to "Gluten free",
        "dairy free" to "Dairy free",
        "nut free" to "Nut free",
        "egg free" to "Egg free",
        "high protein" to "High protein",
        "low calorie" to "Low calorie",
        "low carb" to "Low carb",
        "healthy" to "Healthy",
    )

    /** Claims a wrong tag could make unsafe for someone with an allergy or intolerance. */
    private val ALLERGEN_FREE = setOf("gluten free", "dairy free", "nut free", "egg free")

    /** "Gluten-Free", "gluten_free" and "gluten free" are one claim. */
    private fun key(s: String) = s.trim().lowercase().replace(Regex("[-_\\s]+"), " ")

    /** The badge of each known dietary flag, in the order given, once each. */
    fun badgesFromDietary(dietary: List<String>): List<String> =
        dietary.mapNotNull { LABELS[key(it)] }.distinct()

    /** The badge of each known tag claim, leaving out allergen-free claims. */
    fun safeForDisplay(tags: List<String>): List<String> =
        tags.map(::key).filter { it !in ALLERGEN_FREE }.mapNotNull { LABELS[it] }.distinct()
}
