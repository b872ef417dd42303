/*
 * Runs after a list is saved as a template: it switches back to the list that was active before,
 * if there was one, then confirms with a long snackbar.
 */
package com.draletro

import com.google.android.material.snackbar.Snackbar

class SaveAsTemplateCallback(
    private val previousActiveId: Long?,
    private val activity: ListsActivity,
    private val name: String
) : () -> Unit {
    override fun invoke() {
        // Restore the previous active list
        previousActiveId?.let { activity.viewModel.setActiveList(it) }
        Snackbar.make(
            activity.binding.root,
            "\"$name\" saved as template ✓",
            Snackbar.LENGTH_LONG
        ).show()
    }
}
