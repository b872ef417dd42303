/*
 * Holds one recipe's fields, captured when the listener is built, and passes them with the dialog
 * and the pressed button to handleDialogClick. The dialog therefore acts on the values from build
 * time, not on the activity's current state.
 */
package com.draletro

import android.content.DialogInterface

/**
 * The lists are typed List<*>, so their element types are not checked here.
 */
internal class RecipeDetailDialogClickListener(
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
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Arguments go in declaration order. Many of them share a type (seven Strings and four
        // Doubles), so if this order and handleDialogClick's parameters drifted apart, it would
        // still compile and silently swap values.
        activity.handleDialogClick(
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
            dialog,
            which
        )
    }
}
