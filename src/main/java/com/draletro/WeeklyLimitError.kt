/*
 * Shows msg in an error dialog titled "Weekly limit reached".
 */
package com.draletro

internal fun MealPlanActivity.showWeeklyLimitError(msg: String) {
    showErrorDialog("Weekly limit reached", msg)
}
