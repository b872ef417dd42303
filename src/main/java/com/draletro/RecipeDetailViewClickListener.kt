/*
 * Holds one recipe's fields from construction and passes them with the clicked view to
 * handleViewClick. Every click reuses the same captured values.
 */
package com.draletro

import android.view.View

/**
 * The lists are typed List<*>, so their element types are not checked here.
 */
internal class RecipeDetailViewClickListener(
    private val activity: RecipeDetailActivity,
    private val title: String,
    private val sourceUrl: String,
    private val imageUrl: String,
    private val category: String,
    private val area: String,
    private val mealId: String,
    private val servings: Int,
    private val prepMinutes: Int,
    private val cookMinutes: Int,
    private val ingredients: List<*>,
    private val steps: List<*>,
    private val tags: List<*>,
    private val nutrients: List<*>,
    private val calories: Int,
    private val protein: Double,
    private val carbs: Double,
    private val fat: Double,
    private val fiber: Double
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The argument order must match handleViewClick exactly. Neighbouring Strings or Doubles
        // swapped by mistake would compile without error.
        activity.handleViewClick(
            title,
            sourceUrl,
            imageUrl,
            category,
            area,
            mealId,
            servings,
            prepMinutes,
            cookMinutes,
            ingredients,
            steps,
            tags,
            nutrients,
            calories,
            protein,
            carbs,
            fat,
            fiber,
            view
        )
    }
}
