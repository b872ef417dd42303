/*
 * Applies a successful rename: updates the activity's stored name and title, then confirms with a
 * short snackbar.
 */
package com.draletro

import com.google.android.material.snackbar.Snackbar

class RenameListJob(private val activity: TeamListDetailActivity, private val newName: String) {
    fun execute() {
        activity.listName = newName
        activity.binding.tvDetailListName.text = newName
        Snackbar.make(activity.binding.root, "List renamed ✓", Snackbar.LENGTH_SHORT).show()
    }
}
