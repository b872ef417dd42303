package com.draletro

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.draletro.databinding.ActivityMainBinding
import com.draletro.model.ShoppingList
import com.draletro.sync.SyncManager
import com.draletro.teamwork.CollaboratorBubbles
import com.draletro.teamwork.TeamItem
import com.draletro.teamwork.TeamMember
import com.draletro.teamwork.TeamMembersDialog
import com.draletro.teamwork.TeamworkApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.lifecycleScope

/**
 * The list screen's team tile. A tap takes the shown list live as a team list, linked to it under
 * teamwork_links "list_<id>_team" (the key the lists home reads); once live the tile shows the
 * share code, whether the list is live and its members, and a tap lists the members (the owner
 * can remove one).
 */
internal class TeamTile(private val activity: AppCompatActivity, private val binding: ActivityMainBinding) {
    private var list: ShoppingList? = null
    @Volatile private var goingLive = false
    private val links get() = activity.getSharedPreferences("teamwork_links", Context.MODE_PRIVATE)
    private val email get() =
        activity.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).getString("email", "") ?: ""

    /** The team list's items and members as last read (none while the list is not live), and what
     *  the list screen does once they are read. */
    private var teamItems = emptyList<TeamItem>()
    private var teamMembers = emptyList<TeamMember>()
    var onRead: () -> Unit = {}

    init {
        binding.tileTeamwork.setOnClickListener { onTap() }
        binding.btnTeamPlay.setOnClickListener { onTap() }
    }

    private fun teamId(l: ShoppingList) = links.getString("list_${l.id}_team", "") ?: ""

    /** Who ticked the team list's item named [name], or null. */
    fun checkedBy(name: String?): String? = teamItems.firstOrNull { it.name == name && it.isChecked }?.checkedBy

    fun initialsFor(email: String): String = teamMembers.find { it.email.equals(email, ignoreCase = true) }?.initials ?: ""

    /** [email]'s bubble colour, as the members row and the team list screen give it. */
    fun colorFor(email: String): Int = CollaboratorBubbles.colorForMember(email, teamMembers)

    /** Shows [l]'s team state: the plain tile, or its code, live state and members. */
    fun show(l: ShoppingList) {
        list = l
        val teamId = teamId(l)
        binding.teamworkLabel.visibility = if (teamId.isBlank()) View.VISIBLE else View.GONE
        binding.teamworkLive.visibility = if (teamId.isBlank()) View.GONE else View.VISIBLE
        if (teamId.isBlank()) {
            binding.collabScrollMain.visibility = View.GONE
            teamItems = emptyList()
            return
        }
        binding.tvTeamState.text = "Code $teamId"
        val me = email
        activity.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val snap = TeamworkApi.getSnapshot(teamId, me)
                val members = TeamworkApi.getMembers(teamId, me)
                withContext(Dispatchers.Main) {
                    if (list !== l) return@withContext
                    binding.tvLiveStatus.text = if (snap.isOnline) "● Live" else "■ Stopped"
                    CollaboratorBubbles.renderCapped(binding.llMainCollabBubbles, members)
                    binding.collabScrollMain.visibility = if (members.size > 1) View.VISIBLE else View.GONE
                    teamItems = snap.items
                    teamMembers = members
                    onRead()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { if (list === l) binding.tvLiveStatus.text = "● Connection lost" }
            }
        }
    }

    /** The tile's tap, also the list options' "Team options". */
    fun onTap() {
        val l = list ?: return
        val me = email
        if (me.isBlank()) {
            Snackbar.make(binding.root, "Sign in to share a list", Snackbar.LENGTH_LONG).show()
            return
        }
        val teamId = teamId(l)
        if (teamId.isNotBlank()) {
            TeamMembersDialog.show(activity, teamId, me, true) { show(l) }
            return
        }
        if (goingLive) return
        goingLive = true
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The server makes the team list from its copy of this list: local changes go first.
                SyncManager.pushLocalChangesExclusive(activity.applicationContext)
                val team = TeamworkApi.createList(me, l.name, sourceListUuid = l.uuid)
                links.edit().putString("list_${l.id}_team", team.id).apply()
                withContext(Dispatchers.Main) { show(l) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Snackbar.make(binding.root, "Couldn't go live: ${e.message}", Snackbar.LENGTH_LONG).show()
                }
            } finally {
                goingLive = false
            }
        }
    }
}
