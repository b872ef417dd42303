/*
 * Reacts to a newly created list by showing a short snackbar that names it, then switching to
 * MainActivity.
 */
package com.draletro

import android.content.Intent
import com.google.android.material.snackbar.Snackbar

class ListCreatedCallback(
    private val activity: ListsActivity,
    private val name: String
) : (Long) -> Unit {
    override fun invoke(listId: Long) {
        Snackbar.make(activity.binding.root, "\"$name\" created!", Snackbar.LENGTH_SHORT).show()
        activity.startActivity(
            Intent(activity, MainActivity::class.java).apply {
                // If MainActivity already runs in this task, it is moved to the front rather than
                // started again.
                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
        )
    }
}
