package com.draletro

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref
import kotlin.math.abs

// Swipe the headline band to step through slides:
//   LEFT  -> next
//   RIGHT -> previous
// Horizontal-first: claims the gesture only once horizontal movement clearly
// exceeds vertical, so a vertical drag is left to the scrolling parent.
internal class HeadlineCarouselTouchListener(
    private val slop: Int,
    private val swipeMin: Int,
    private val cycleStart: Ref.LongRef,
    private val idx: Ref.IntRef,
    private val slides: ArrayList<SpendHistoryActivity.HSlide>,
    private val kicker: TextView,
    private val title: TextView,
    private val activity: SpendHistoryActivity,
    private val sub: TextView,
    private val gfx: FrameLayout,
    private val dots: LinearLayout,
    private val animate: Boolean,
) : View.OnTouchListener {
        var downX = 0f
        var downY = 0f
        var dir = 0  // 0 = undecided, 1 = horizontal, 2 = vertical
        override fun onTouch(v: View, e: MotionEvent): Boolean {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // No intercept request here — the parent keeps the touch
                    // until the move locks horizontal below.
                    downX = e.x; downY = e.y; dir = 0
                    // Returning true claims the gesture so later MOVE and UP events reach this
                    // listener.
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = e.x - downX
                    val dy = e.y - downY
                    // The direction is decided once per gesture, the first time either axis passes
                    // slop; an exact tie counts as vertical.
                    if (dir == 0 && (abs(dx) > slop || abs(dy) > slop)) {
                        dir = if (abs(dx) > abs(dy)) 1 else 2
                        // Own the touch only for horizontal; vertical belongs
                        // to the parent.
                        v.parent?.requestDisallowInterceptTouchEvent(dir == 1)
                        // Once vertical, every later MOVE returns false and the parent scrolls.
                        if (dir == 2) return false
                    }
                    // While still undecided this returns true, so events keep arriving until a
                    // direction locks.
                    return dir != 2
                }
                MotionEvent.ACTION_UP -> {
                    if (dir == 1) {
                        val dx = e.x - downX
                        // Horizontal drags shorter than swipeMin change nothing.
                        if (abs(dx) > swipeMin) {
                            // Restart the auto-advance period so the ticker doesn't switch slides
                            // right after a manual swipe.
                            cycleStart.element = System.currentTimeMillis()
                            // A positive dx means the finger moved right, which shows the previous
                            // slide.
                            if (dx > 0) headlineCarouselShow(idx, slides, kicker, title, activity, sub, gfx, dots, animate, cycleStart, idx.element - 1)
                            else        headlineCarouselShow(idx, slides, kicker, title, activity, sub, gfx, dots, animate, cycleStart, idx.element + 1)
                        }
                    }
                    // Release the intercept lock so the next gesture starts with the parent free
                    // to scroll.
                    v.parent?.requestDisallowInterceptTouchEvent(false)
                    return true
                }
                MotionEvent.ACTION_CANCEL -> {
                    // The parent took the gesture; clear the lock without changing slides.
                    v.parent?.requestDisallowInterceptTouchEvent(false)
                    return false
                }
                else -> return false
            }
        }
}
