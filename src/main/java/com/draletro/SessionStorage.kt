package com.draletro

import android.content.Context

/**
 * Clears every on-device preference tied to the signed-in account on logout so
 * the next person who signs in on this phone doesn't inherit the previous
 * account's data.
 */
object SessionStorage {
    /**
     * user_prefs holds the email that SessionExpiry reads, so read it before calling this.
     */
    private val PER_ACCOUNT_PREFS = listOf("user_prefs", "teamwork_links", "shopping_prefs")

    fun clearForLogout(context: Context) {
        for (name in PER_ACCOUNT_PREFS) {
            try {
                // A failure in one file is swallowed, so the remaining files still clear.
                context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply()
            } catch (_: Exception) {}
        }
        AvatarManager.clear(context)
        UsageLimits.clear()
    }
}
