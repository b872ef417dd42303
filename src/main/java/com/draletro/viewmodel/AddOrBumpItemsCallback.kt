package com.draletro.viewmodel

/**
 * No-op default callback used by ShoppingViewModel.addOrBumpItems.
 */
object AddOrBumpItemsCallback : (Int, Int) -> Unit {
    /**
     * Both counts are ignored, so nothing learns how many items were added or bumped.
     */
    override fun invoke(addCount: Int, bumpedCount: Int) { /* no-op */ }
}
