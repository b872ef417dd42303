package com.draletro

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * Show slide [index] of the headline band (wrapping round at both ends): its kicker, title, line
 * and figure, with the matching dot lit. The period of the auto-advance starts again from here.
 */
fun headlineCarouselShow(
    idx: Ref.IntRef,
    slides: ArrayList<SpendHistoryActivity.HSlide>,
    kicker: TextView,
    title: TextView,
    activity: SpendHistoryActivity,
    sub: TextView,
    gfx: FrameLayout,
    dots: LinearLayout,
    animate: Boolean,
    cycleStart: Ref.LongRef,
    index: Int,
) {
    if (slides.isEmpty()) return
    idx.element = Math.floorMod(index, slides.size)
    val slide = slides[idx.element]
    kicker.text = slide.kicker
    title.text = slide.title
    sub.text = slide.sub
    gfx.removeAllViews()
    gfx.addView(TextView(activity).apply {
        text = slide.figure
        textSize = 30f
        setTextColor(activity.getColor(R.color.pantry_warm))
    })
    for (i in 0 until dots.childCount) dots.getChildAt(i).alpha = if (i == idx.element) 1f else 0.3f
    cycleStart.element = System.currentTimeMillis()
    if (animate) {
        title.alpha = 0f
        title.animate().alpha(1f).setDuration(250).start()
    }
}
