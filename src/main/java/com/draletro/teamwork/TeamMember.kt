/*
 * Immutable member record with email, name, initials and an owner flag.
 */
package com.draletro.teamwork

data class TeamMember(
    val email: String,
    val name: String,
    val initials: String,
    val isOwner: Boolean
)
