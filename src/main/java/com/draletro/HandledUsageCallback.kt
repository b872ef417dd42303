/*
 * Forwards each UsageStatus it receives to the activity's applyUsage, the same way
 * ApplyUsageCallback does.
 */
package com.draletro

private class HandledUsageCallback(
    private val activity: StoreLocatorActivity,
) : (UsageStatus) -> Unit {
    override fun invoke(status: UsageStatus) = activity.applyUsage(status)
}
