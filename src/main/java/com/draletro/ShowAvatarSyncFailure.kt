package com.draletro

import com.google.android.material.snackbar.Snackbar

/** Snackbar shown when syncing an avatar to the server fails (photo still kept locally). */
fun showAvatarSyncFailure(activity: PersonalDetailsActivity, e: Exception) {
    // If e.message is null, the text reads "null".
    Snackbar.make(activity.binding.root, "Photo saved locally; sync failed: ${e.message}", Snackbar.LENGTH_LONG).show()
}
