/*
 * Forwards each UsageStatus it receives to the activity's applyUsage method.
 */
package com.draletro

private class ApplyUsageCallback(
    private val activity: StoreLocatorActivity,
) : (UsageStatus) -> Unit {
    override fun invoke(status: UsageStatus) = activity.applyUsage(status)
}
