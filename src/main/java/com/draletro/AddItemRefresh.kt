package com.draletro

/** addItem succeeded — refresh the items. */
internal class AddItemRefresh(private val activity: TeamListDetailActivity) {
    /**
     * Holds only the activity reference; each run repeats the same refresh.
     */
    fun run() { activity.refreshItems() }
}
