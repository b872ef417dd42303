package com.draletro

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * The producer may be absent or yield null; either way a non-null CreationExtras is returned.
 */
internal class RecipeDetailActivityViewModelExtrasProducer(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    /**
     * Checked on each invoke, so a producer that later yields extras is used.
     */
    override fun invoke(): CreationExtras {
        val extras: CreationExtras
        // Falls back to the activity's defaults when there is no producer or it yields null
        val produced = this.extrasProducer?.invoke()
        if (produced != null) {
            extras = produced
        } else {
            extras = this.activity.defaultViewModelCreationExtras
        }

        return extras
    }
}
