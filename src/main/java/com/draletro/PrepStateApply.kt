/*
 * Restores a saved prep checklist with its ticked items, or offers generation when none was saved.
 */
package com.draletro

import org.json.JSONArray
import org.json.JSONObject

internal suspend fun MealPlanActivity.applyPrepState(checklist: JSONObject?, tickedArr: JSONArray?) {
    if (checklist != null) {
        prepTicks = jsonArrToSet(tickedArr)
        renderPrep(checklist)
    } else {
        // No saved checklist → offer generation
        showPrepButton()
    }
}
