package com.draletro

import com.google.android.material.snackbar.Snackbar

/** After deleting a base: reload the cook-once section on success, otherwise show a snackbar. */
internal fun SavedMealsActivity.onDeleteBaseResult(ok: Boolean) {
    // The whole cook-once section reloads; no row is dropped locally.
    when (ok) {
        true -> loadCookOnce()
        false -> Snackbar.make(binding.root, "Couldn't remove — try again", Snackbar.LENGTH_SHORT)
            .show()
    }
}
