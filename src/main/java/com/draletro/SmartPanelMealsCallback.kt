/*
 * Fills the meal-suggestions holder from a meals array, clearing old rows first. A null or empty
 * array yields one muted hint line; otherwise each of the first meals becomes a row built by
 * mealRow.
 */
package com.draletro

import android.widget.LinearLayout
import android.widget.TextView

import org.json.JSONArray

internal class SmartPanelMealsCallback(
    private val mealsHolder: LinearLayout,
    private val activity: SpendHistoryActivity,
) : (JSONArray?) -> Unit {
    override fun invoke(meals: JSONArray?) {
        mealsHolder.removeAllViews()
        if (meals == null || meals.length() == 0) {
            val hint = TextView(activity)
            hint.text = "Scan a few more receipts and we'll suggest meals you can make."
            hint.textSize = 13f
            hint.setTextColor(activity.muted)
            hint.setPadding(0, activity.getDp(6), 0, 0)
            mealsHolder.addView(hint)
            return
        }
        // At most three rows: an array of 5 shows entries 0–2, and one of 2 shows both.
        val n = minOf(3, meals.length())
        for (j in 0 until n) {
            val meal = meals.getJSONObject(j)
            mealsHolder.addView(activity.mealRow(meal))
        }
    }
}
