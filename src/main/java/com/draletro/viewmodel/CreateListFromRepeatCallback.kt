package com.draletro.viewmodel

/**
 * No-op default callback used by ShoppingViewModel.createListFromRepeat.
 */
object CreateListFromRepeatCallback : (Long) -> Unit {
    /**
     * The new list's id is received and discarded.
     */
    override fun invoke(listId: Long) { /* no-op */ }
}
