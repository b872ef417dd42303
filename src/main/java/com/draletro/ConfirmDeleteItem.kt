/*
 * Deletes one item from the activity's list on the server, then refreshes the items or shows the
 * error in a long Snackbar.
 */
package com.draletro

import com.google.android.material.snackbar.Snackbar
import com.draletro.teamwork.TeamItem
import com.draletro.teamwork.TeamworkApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** User confirmed the delete. Call deleteItem; on success refresh;
 *  on failure surface a Snackbar. */
internal class ConfirmDeleteItem(
    private val activity: TeamListDetailActivity,
    private val item: TeamItem
) {
    suspend fun run() {
        try {
            TeamworkApi.deleteItem(activity.listId, activity.userEmail, item.id)
            // The refresh touches views, so it runs on the main dispatcher whatever context called
            // run.
            withContext(Dispatchers.Main) { activity.refreshItems() }
        } catch (e: Exception) {
            // Any exception from the delete or the refresh ends up here.
            withContext(Dispatchers.Main) {
                Snackbar.make(
                    activity.binding.root,
                    e.message ?: "Couldn't delete",
                    Snackbar.LENGTH_LONG
                ).show()
            }
        }
    }
}
