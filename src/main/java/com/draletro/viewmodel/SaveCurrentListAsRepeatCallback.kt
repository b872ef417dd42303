/*
 * Parameterless callback whose invoke does nothing, for use as a default.
 */
package com.draletro.viewmodel

object SaveCurrentListAsRepeatCallback : () -> Unit {
    override fun invoke() { /* no-op */ }
}
