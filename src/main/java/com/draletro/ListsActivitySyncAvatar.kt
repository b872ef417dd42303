package com.draletro

import com.draletro.nav.BottomNavHelper
import kotlinx.coroutines.CoroutineScope

/** Syncs the avatar by refreshing the navigation user section. */
internal suspend fun CoroutineScope.syncAvatar(activity: ListsActivity) {
    // navHelper is lateinit; skip the refresh until it has been set up
    val helper: BottomNavHelper? = try {
        // Reading an unset lateinit property throws instead of returning null.
        activity.navHelper
    } catch (e: UninitializedPropertyAccessException) {
        null
    }
    // Before setup nothing is refreshed, and this call does not retry.
    helper?.refreshUserSection()
}
