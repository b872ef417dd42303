/*
 * Callable that removes the overlay from its current parent, if any.
 */
package com.draletro

import android.view.ViewGroup
import android.widget.FrameLayout

internal class DismissOverlay(private val overlay: FrameLayout) : () -> Unit {
    override fun invoke() { (overlay.parent as? ViewGroup)?.removeView(overlay) }
}
