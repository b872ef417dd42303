package com.draletro

import androidx.core.view.isVisible
import org.json.JSONArray

/** Clear the plans loading row and fill the plans section from the fetched plans. */
internal fun SavedMealsActivity.finishLoadPlans(plans: JSONArray) {
    // Hidden before rendering, so it clears even when plans is empty.
    binding.plansLoading.isVisible = false
    renderPlans(plans)
}
