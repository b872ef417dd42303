/*
 * Fetches the team lists for the email, keeps only the first entry for each repeated id, and shows
 * them on the main thread; any failure hides the section instead.
 */
package com.draletro

import com.draletro.teamwork.TeamworkApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the user's team lists from the server, without duplicates. */
internal suspend fun loadTeamLists(email: String, activity: ListsActivity) {
    try {
        val lists = TeamworkApi.listMyTeamLists(email).distinctBy { it.id }
        withContext(Dispatchers.Main) {
            showTeamLists(lists, activity)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            hideTeamListsSection(activity)
        }
    }
}
