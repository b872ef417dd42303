package com.draletro

import com.google.android.material.snackbar.Snackbar

/**
 * Called when a leave request fails.
 */
internal fun onLeaveFailed(activity: ListsActivity, e: Exception) {
    // Shows the exception's message if present, else the fallback text.
    Snackbar.make(activity.binding.root, e.message ?: "Couldn't leave — try again", Snackbar.LENGTH_SHORT).show()
}
