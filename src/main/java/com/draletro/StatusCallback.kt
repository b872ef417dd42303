/*
 * Forwards each message string it receives to the activity's showStatus method.
 */
package com.draletro

internal class StatusCallback(
    private val activity: StoreLocatorActivity,
) : (String) -> Unit {
    override fun invoke(msg: String) = activity.showStatus(msg)
}
