/*
 * Hands back the activity's own ViewModelStore each time it is invoked.
 */
package com.draletro

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class RecipeDetailActivityViewModelStoreProducer(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return this.activity.viewModelStore
    }
}
