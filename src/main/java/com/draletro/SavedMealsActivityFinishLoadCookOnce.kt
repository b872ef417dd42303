package com.draletro

import androidx.core.view.isVisible
import org.json.JSONArray

/** Clear the cook-once loading row and fill the cook-once section from the fetched bases. */
internal fun SavedMealsActivity.finishLoadCookOnce(bases: JSONArray) {
    // Hidden before rendering, so it clears even when bases is empty.
    binding.cookOnceLoading.isVisible = false
    renderCookOnce(bases)
}
