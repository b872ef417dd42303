/*
 * No-op (Long) -> Unit callback that ignores the list id passed in.
 */
package com.draletro.viewmodel

object CreateNewListCallback : (Long) -> Unit {
    override fun invoke(listId: Long) { /* no-op */ }
}
