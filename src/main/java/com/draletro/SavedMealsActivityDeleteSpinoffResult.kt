package com.draletro

import com.google.android.material.snackbar.Snackbar

/** After deleting a spin-off: reload the cook-once section on success, otherwise show a snackbar. */
internal fun SavedMealsActivity.onDeleteSpinoffResult(ok: Boolean) {
    when (ok) {
        // Spin-offs share the cook-once section with bases, so that section reloads.
        true -> loadCookOnce()
        false -> Snackbar.make(binding.root, "Couldn't remove — try again", Snackbar.LENGTH_SHORT)
            .show()
    }
}
