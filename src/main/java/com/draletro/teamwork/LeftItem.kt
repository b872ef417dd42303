/*
 * Immutable entry holding name, quantity text, category and a checked flag.
 */
package com.draletro.teamwork

data class LeftItem(
    val name: String,
    val quantity: String,
    val category: String,
    val isChecked: Boolean
)
