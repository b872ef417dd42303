/*
 * Entry with an id and position whose checker may be null; only isChecked can change.
 */
package com.draletro.teamwork

data class TeamItem(
    val id: Int,
    val name: String,
    val quantity: String,
    val category: String,
    var isChecked: Boolean,
    val checkedBy: String?,
    val position: Int
)
