package com.draletro

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val thisViewModels: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // ViewModels are kept in this activity's store, scoping them to it.
        return thisViewModels.viewModelStore
    }
}
