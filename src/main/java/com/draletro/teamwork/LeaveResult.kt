/*
 * Holds the outcome of leaving a list: a role, the list name and its items.
 */
package com.draletro.teamwork

data class LeaveResult(
    val role: String,
    val listName: String,
    val items: List<LeftItem>
)
