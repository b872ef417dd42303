/*
 * Applies a fetched member list to the activity by storing it and drawing the collaborator
 * bubbles, and shows the scroll row only when there is more than one member.
 */
package com.draletro

import android.view.View
import com.draletro.teamwork.CollaboratorBubbles
import com.draletro.teamwork.TeamMember

class LoadMembersRenderJob(private val activity: TeamListDetailActivity, private val list: List<TeamMember>) {
    fun execute() { activity.members = list; CollaboratorBubbles.render(activity.binding.llCollabBubbles, list); activity.binding.collabScroll.visibility = if (list.size > 1) View.VISIBLE else View.GONE }
}
