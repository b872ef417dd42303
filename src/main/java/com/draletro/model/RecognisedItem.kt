/*
 * Plain value holding a recognised name and quantity, with a mutable isSelected flag.
 */
package com.draletro.model

data class RecognisedItem(
    val name: String,
    val quantity: String = "1",
    var isSelected: Boolean = true  // selected by default
)
