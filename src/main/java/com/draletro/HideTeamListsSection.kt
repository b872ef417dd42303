package com.draletro

import android.view.View

/** Hides the team lists section. */
internal fun hideTeamListsSection(activity: ListsActivity) {
    // Called when team lists fail to load, so no lists are shown.
    activity.binding.teamListsSection.visibility = View.GONE
}
