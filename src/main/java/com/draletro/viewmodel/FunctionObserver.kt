package com.draletro.viewmodel

import androidx.lifecycle.Observer

/**
 * Observer that forwards every change to [function]. Two observers are
 * equal when they wrap the same function.
 */
class FunctionObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * Two wrappers around the same function are equal, so hash- or equals-based observer lookups
     * treat them as one observer.
     */
    override fun equals(other: Any?): Boolean =
        other is FunctionObserver && function == other.function

    override fun hashCode(): Int = function.hashCode()
}
