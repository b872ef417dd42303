package com.draletro

import com.google.android.material.snackbar.Snackbar
import com.draletro.teamwork.TeamworkApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Joins a team list by share code. On success, shows a confirmation and reloads
 * team lists. On failure, shows an error.
 */
internal suspend fun joinTeamListWork(
    shareCode: String,
    userId: String,
    activity: ListsActivity
) {
    try {
        val joinedList = TeamworkApi.joinList(shareCode, userId)
        // Snackbar and reload touch views, so they run on the main thread.
        withContext(Dispatchers.Main) {
            Snackbar.make(
                activity.binding.root,
                "Joined \"${joinedList.name}\" ✓",
                Snackbar.LENGTH_SHORT
            ).show()
            activity.loadTeamLists()
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            // The exception's message is shown when present, otherwise the generic hint.
            Snackbar.make(
                activity.binding.root,
                e.message ?: "Couldn't join — check the code and try again",
                Snackbar.LENGTH_LONG
            ).show()
        }
    }
}
