/*
 * Shows a snackbar only on failure, but runs onDone whether or not the push succeeded.
 */
package com.draletro

import com.google.android.material.snackbar.Snackbar

internal fun showPushUpdateResult(activity: OtpActivity, ok: Boolean, message: String, onDone: (() -> Unit)?) {
    if (!ok) Snackbar.make(activity.binding.root, message, Snackbar.LENGTH_LONG).show()
    onDone?.invoke()
}
