/*
 * A second no-argument callable that also calls the activity's loadMembers.
 */
package com.draletro

class LoadMembersAltAction(private val activity: TeamListDetailActivity) : () -> Unit {
    override fun invoke() { activity.loadMembers() }
}
