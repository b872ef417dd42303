package com.draletro

data class UsageStatus(
    val accountType: String,
    val unlimited: Boolean,      // true = no caps on this account
    val trialMode: Boolean,
    val resetsInDays: Int?,      // account-wide fallback for the per-feature reset countdown
    val features: Map<String, FeatureUsage>
) {
    /** Returns the usage to show a meter for, or null when the feature has no small, resetting cap. */
    fun capped(key: String): FeatureUsage? {
        // An unlimited account overrides any per-feature cap.
        if (unlimited) return null
        val f = features[key] ?: return null
        if (f.unlimited) return null
        val limit = f.limit
        val remaining = f.remaining
        // Only caps from 1 to 12 get a meter; missing or larger limits, or an unknown remaining
        // count, show none.
        if (limit == null || limit !in 1..12 || remaining == null) return null
        // Per-feature reset window first, then the account-wide one; without either no meter shows.
        val reset = f.resetsInDays ?: resetsInDays ?: return null
        // A zero or negative countdown is treated like having no reset window.
        if (reset < 1) return null
        // Clamp remaining to [0..limit] so the meter never paints more pips than the limit.
        return FeatureUsage(key, limit, f.used, remaining.coerceIn(0, limit), false, reset)
    }
}
