package com.draletro

import com.google.android.material.snackbar.Snackbar
import com.draletro.meals.CookOnce
import com.draletro.meals.Spinoff

/** Open a saved spin-off's base recipe, or tell the user we couldn't. */
internal fun SavedMealsActivity.openSavedBaseRecipe(recipe: Spinoff?) {
    // With no recipe there is nothing to open, so only a snackbar appears.
    if (recipe != null) {
        CookOnce.openRecipe(this, recipe)
    } else {
        Snackbar.make(binding.root, "Couldn't open the base recipe.", Snackbar.LENGTH_SHORT).show()
    }
}
