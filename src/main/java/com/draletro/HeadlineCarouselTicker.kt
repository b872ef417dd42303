/*
 * Runs as a self-rescheduling loop on the given Handler, sharing cycleStart and idx with the
 * attach and touch listeners, so a swipe or a re-attach resets the timing this loop reads.
 */
package com.draletro

import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref

// Every 60 ms, grow the progress bar with the elapsed part of the period and
// step to the next slide once the period has passed.
internal class HeadlineCarouselTicker(
    private val handler: Handler,
    private val cycleStart: Ref.LongRef,
    private val slides: ArrayList<SpendHistoryActivity.HSlide>,
    private val idx: Ref.IntRef,
    private val kicker: TextView,
    private val title: TextView,
    private val activity: SpendHistoryActivity,
    private val sub: TextView,
    private val gfx: FrameLayout,
    private val dots: LinearLayout,
    private val animate: Boolean,
    private val periodMs: Long,
    private val progFill: View,
    private val progTrack: LinearLayout,
) : Runnable {
        override fun run() {
            if (slides.size > 1) {
                val elapsed = System.currentTimeMillis() - cycleStart.element
                // For example, with periodMs 5000 and 2500 ms elapsed, fill is 0.5 and both
                // weights are 0.5; the 0.02 floor keeps a sliver of bar just after a reset.
                val fill = (elapsed.toFloat() / periodMs)
                    .coerceIn(0.02f, 1f)
                (progFill.layoutParams as LinearLayout.LayoutParams).weight = fill
                (progTrack.getChildAt(1).layoutParams as LinearLayout.LayoutParams).weight = 1f - fill
                progTrack.requestLayout()
                if (elapsed >= periodMs) {
                    // Reset before showing, so the next tick measures from the new slide.
                    cycleStart.element = System.currentTimeMillis()
                    headlineCarouselShow(idx, slides, kicker, title, activity, sub, gfx, dots, animate, cycleStart, idx.element + 1)
                }
                // Posted only while there are at least two slides; otherwise the loop ends here.
                handler.postDelayed(this, 60)
            }
        }
}
