/*
 * Summary of one list with owner email, passcode, member and item counts, and isOnline defaulting
 * to true.
 */
package com.draletro.teamwork

data class TeamList(
    val id: String,
    val name: String,
    val ownerEmail: String,
    val passcode: String,
    val isOwner: Boolean,
    val memberCount: Int,
    val itemCount: Int,
    val checkedCount: Int,
    val isOnline: Boolean = true
)
