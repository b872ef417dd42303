package com.draletro

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * A small pill on a capped feature's card: the uses left this week, or when they come back.
 * Stays hidden until bound with a complete [FeatureUsage].
 */
class UsageChipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    init {
        textSize = 11f
        typeface = UsageStyle.sansSemi(context)
        setTextColor(UsageStyle.paper)
        setPadding(
            UsageStyle.dpi(context, 9f), UsageStyle.dpi(context, 4f),
            UsageStyle.dpi(context, 9f), UsageStyle.dpi(context, 4f),
        )
        visibility = GONE
    }

    fun bind(f: FeatureUsage?) {
        val limit = f?.limit
        val remaining = f?.remaining
        val resets = f?.resetsInDays
        if (f == null || limit == null || remaining == null || resets == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        text = UsageCopy.chip(remaining, limit, resets)
        background = GradientDrawable().apply {
            cornerRadius = UsageStyle.dp(context, 12f)
            setColor(if (remaining > 0) UsageStyle.chipBg else UsageStyle.chipGoneBg)
        }
    }
}
