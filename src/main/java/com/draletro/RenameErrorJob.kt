/*
 * Shows a rename failure in a snackbar, using fixed text when the exception message is null.
 */
package com.draletro

import com.google.android.material.snackbar.Snackbar

class RenameErrorJob(private val activity: TeamListDetailActivity, private val e: Exception) {
    fun execute() { Snackbar.make(activity.binding.root, e.message ?: "Couldn't rename", Snackbar.LENGTH_LONG).show() }
}
