package com.draletro

import androidx.core.content.edit
import com.google.android.material.snackbar.Snackbar
import com.draletro.teamwork.TeamList
import com.draletro.teamwork.TeamworkApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Deletes a team list owned by the user through the server API, then clears the
 * local links of the matching local list and reloads the Live Lists section.
 */
internal suspend fun deleteTeamListAsOwnerWork(
    teamList: TeamList,
    userId: String,
    activity: ListsActivity
) {
    // Set only when leaveOrDelete returns without throwing, so any exception leads to the Snackbar
    // branch.
    var success = false
    try {
        TeamworkApi.leaveOrDelete(teamList.id, userId)
        success = true
    } catch (_: Exception) {
        // Treat failure as a no-op; the SnackBar will inform the user
    }

    // Matching local links are cleared, and the lists reloaded, only when the server call
    // succeeded; otherwise the Snackbar is shown.
    withContext(Dispatchers.Main) {
        if (success) {
            // Clear the local links of the matching local list
            activity.localListIdForTeam(teamList.id)?.let { localId ->
                val prefs = activity.getSharedPreferences("teamwork_links", android.content.Context.MODE_PRIVATE)
                prefs.edit {
                    // Matching keys are collected into a list first; the removals are staged in the
                    // editor and applied when the block ends.
                    prefs.all.keys
                        .filter { it.startsWith("list_${localId}_") }
                        .toList()
                        .forEach { remove(it) }
                }
            }
            // Reload team lists
            activity.loadTeamLists()
            // Show only the local lists that are not linked to a team
            activity.showOwnLists(activity.viewModel.allLists.value ?: emptyList())
        } else {
            Snackbar.make(activity.binding.root, "Couldn't remove — try again", Snackbar.LENGTH_SHORT).show()
        }
    }
}
