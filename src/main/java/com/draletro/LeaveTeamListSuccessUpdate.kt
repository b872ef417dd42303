package com.draletro

import com.google.android.material.snackbar.Snackbar

/**
 * Called after a successful leave — reloads team lists and shows a "copied to local" message.
 */
internal fun onLeaveSucceeded(activity: ListsActivity) {
    // Not suspending; call on the main thread, since it touches views.
    activity.loadTeamLists()
    Snackbar.make(activity.binding.root, "You've left — a copy was saved to your lists", Snackbar.LENGTH_SHORT).show()
}
