/*
 * Loads a team list's members from the server and shows them in a dialog. When the user owns the
 * list, tapping a member who is not the owner opens a confirmation, and a confirmed removal is
 * sent to the server. Each server call runs in a coroutine on the IO dispatcher, and each step
 * that touches the UI moves back to the main thread. A failed load or removal shows a long Toast,
 * and onChanged runs only after the server accepts a removal.
 */
package com.draletro.teamwork

import android.app.Activity
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The members of a team list; its owner can remove one, after which [show]'s onChanged runs. */
object TeamMembersDialog {

    fun show(activity: Activity, listId: String, userEmail: String, amOwner: Boolean, onChanged: () -> Unit) {
        // This scope is not tied to the activity's lifecycle, so the load can finish after the
        // activity is closing; the main-thread block therefore checks isFinishing before it builds
        // a dialog.
        CoroutineScope(Dispatchers.IO).launch {
            val members = try {
                TeamworkApi.getMembers(listId, userEmail)
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(activity, "Couldn't load members: ${e.message}", Toast.LENGTH_LONG).show()
                }
                // Ends the coroutine after the Toast, so no member dialog opens when the load
                // failed.
                return@launch
            }
            withContext(Dispatchers.Main) {
                if (activity.isFinishing) return@withContext
                val labels = members.map { "${it.name}${if (it.isOwner) " (owner)" else ""}" }
                MaterialAlertDialogBuilder(activity)
                    .setTitle("Team members")
                    .setItems(labels.toTypedArray()) { _, i ->
                        val m = members[i]
                        // For an owner row, or for any row when the user is not the owner, the tap
                        // only closes the list, because setItems dismisses the dialog when an item
                        // is chosen.
                        if (amOwner && !m.isOwner) confirmRemove(activity, listId, userEmail, m, onChanged)
                    }
                    .setPositiveButton("Close", null)
                    .show()
            }
        }
    }

    private fun confirmRemove(activity: Activity, listId: String, userEmail: String, m: TeamMember, onChanged: () -> Unit) {
        MaterialAlertDialogBuilder(activity)
            .setTitle("Remove ${m.name}?")
            .setMessage("${m.email} will no longer see this list.")
            .setPositiveButton("Remove") { _, _ ->
                CoroutineScope(Dispatchers.IO).launch {
                    // error is null on success; otherwise it holds the text to show, and a failure
                    // with no message falls back to "Couldn't remove".
                    val error = try {
                        TeamworkApi.removeMember(listId, userEmail, m.email)
                        null
                    } catch (e: Exception) {
                        e.message ?: "Couldn't remove"
                    }
                    withContext(Dispatchers.Main) {
                        // Runs on the main thread, so onChanged can update views directly.
                        if (error == null) onChanged()
                        else Toast.makeText(activity, error, Toast.LENGTH_LONG).show()
                    }
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }
}
