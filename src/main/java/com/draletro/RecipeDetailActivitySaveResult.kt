/*
 * Turns a save request's status code into a snackbar message.
 */
package com.draletro

import com.google.android.material.snackbar.Snackbar

internal fun RecipeDetailActivity.showSaveResult(code: Int, name: String) {
    when (code) {
        200  -> Snackbar.make(binding.root, "\"$name\" saved ✓", Snackbar.LENGTH_SHORT).show()
        409  -> Snackbar.make(binding.root, "Meal already saved", Snackbar.LENGTH_SHORT).show()
        // A 401 stays on screen longer, since the user has to act on it. Any unlisted code gets
        // the generic retry message.
        401  -> Snackbar.make(binding.root, "Please sign in again to save", Snackbar.LENGTH_LONG).show()
        else -> Snackbar.make(binding.root, "Couldn't save — try again", Snackbar.LENGTH_SHORT).show()
    }
}
