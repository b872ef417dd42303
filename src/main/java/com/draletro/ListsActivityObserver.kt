package com.draletro

import androidx.lifecycle.Observer

/** Observer that forwards to a function and compares equal by that function. */
internal class ListsActivityObserver<T>(private val onChanged: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) { onChanged.invoke(value) }

    /**
     * Observers wrapping the same function instance compare equal; separately created lambdas do
     * not.
     */
    override fun equals(other: Any?): Boolean =
        other is ListsActivityObserver<*> && onChanged == other.onChanged

    override fun hashCode(): Int = onChanged.hashCode()
}
