package com.draletro

/** Usage-status callback that ignores updates. */
private object NoOpUsageStatusHandler : (UsageStatus) -> Unit {
    /**
     * Discards every status; nothing is stored or shown.
     */
    override fun invoke(status: UsageStatus) { }
}
