/*
 * Shows the team lists section and hands the lists to the adapter, or hides the section when the
 * list is empty.
 */
package com.draletro

import android.view.View

import com.draletro.teamwork.TeamList

/** Apply team lists to UI. */
internal fun showTeamLists(lists: List<TeamList>, activity: ListsActivity) {
    if (lists.isEmpty()) {
        activity.binding.teamListsSection.visibility = View.GONE
    } else {
        activity.binding.teamListsSection.visibility = View.VISIBLE
        activity.teamListsAdapter.submit(lists)
    }
}
