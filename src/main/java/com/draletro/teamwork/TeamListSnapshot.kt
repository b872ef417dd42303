/*
 * Groups one TeamList with its items and separate owner, online and manual-offline flags.
 */
package com.draletro.teamwork

data class TeamListSnapshot(
    val list: TeamList,
    val isOwner: Boolean,
    val isOnline: Boolean,
    val manuallyOffline: Boolean,
    val items: List<TeamItem>
)
