package com.draletro

/** One feature's usage for the account. */
data class FeatureUsage(
    val key: String,
    val limit: Int?,
    val used: Int?,
    val remaining: Int?,
    val unlimited: Boolean,
    val resetsInDays: Int?,
)
