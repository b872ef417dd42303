package com.draletro

import com.google.android.material.snackbar.Snackbar

/** After deleting a plan: reload the plans section on success, otherwise show a snackbar. */
internal fun SavedMealsActivity.onDeletePlanResult(ok: Boolean) {
    when (ok) {
        // The plans section is reloaded in full; other sections keep their rows.
        true -> loadPlans()
        false -> Snackbar.make(binding.root, "Couldn't remove — try again", Snackbar.LENGTH_SHORT)
            .show()
    }
}
