package com.draletro

import com.google.android.material.snackbar.Snackbar

/** After deleting a meal: reload the meals section on success, otherwise show a snackbar. */
internal fun SavedMealsActivity.onDeleteMealResult(ok: Boolean) {
    when (ok) {
        true -> loadMeals()
        // On failure the section is left untouched, so the row stays visible.
        false -> Snackbar.make(binding.root, "Couldn't remove — try again", Snackbar.LENGTH_SHORT)
            .show()
    }
}
