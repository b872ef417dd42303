package com.draletro

/** Refreshes the greeting and, once the nav helper exists, its user section. */
internal fun refreshNavUser(activity: ListsActivity) {
    activity.setupGreeting()
    // navHelper is lateinit and may not be set up yet
    val helper = try {
        activity.navHelper
    } catch (e: UninitializedPropertyAccessException) {
        null
    }
    // Without the nav helper, only the greeting is refreshed.
    helper?.refreshUserSection()
}
