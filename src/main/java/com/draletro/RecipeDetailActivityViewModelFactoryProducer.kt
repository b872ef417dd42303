/*
 * Gives the activity's default ViewModel factory whenever a ViewModel lookup calls it.
 */
package com.draletro

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class RecipeDetailActivityViewModelFactoryProducer(
    private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return this.activity.defaultViewModelProviderFactory
    }
}
