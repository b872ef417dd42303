/*
 * Callable object that reloads the activity's members when invoked.
 */
package com.draletro

class LoadMembersAction(private val activity: TeamListDetailActivity) : () -> Unit {
    override fun invoke() { activity.loadMembers() }
}
