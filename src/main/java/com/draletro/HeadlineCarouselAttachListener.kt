package com.draletro

import android.os.Handler
import android.view.View
import kotlin.jvm.internal.Ref

// Stop the ticker while the band is detached from the window; restart the
// cycle when it is attached again.
internal class HeadlineCarouselAttachListener(
    private val handler: Handler,
    private val cycleStart: Ref.LongRef,
    private val animate: Boolean,
    private val slides: ArrayList<SpendHistoryActivity.HSlide>,
    private val ticker: HeadlineCarouselTicker,
) : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            // With animation off or a single slide the ticker is never started.
            if (animate && slides.size > 1) {
                // Restart the period so progress doesn't jump straight to full after a long
                // detach.
                cycleStart.element = System.currentTimeMillis()
                // Remove any pending tick first so repeated attaches never run two ticker loops.
                handler.removeCallbacks(ticker)
                handler.postDelayed(ticker, 60)
            }
        }
        override fun onViewDetachedFromWindow(v: View) {
            // Without this the ticker keeps reposting and updating views that are off-screen.
            handler.removeCallbacks(ticker)
        }
}
