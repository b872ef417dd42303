/*
 * Builds one feature's meter as a bordered horizontal row holding a strip of pips and a text
 * label, and keeps it hidden until bound. Each bind either hides the view or rebuilds it: one pip
 * per unit of limit, colored by UsageStyle.pipColors from the pip index and the remaining count,
 * then a styled count text followed by a tail from UsageCopy.
 */
package com.draletro

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

/**
 * One feature's remaining-run meter: a row of pips plus a count line with
 * a reset tail. Stays hidden until bound with a complete [FeatureUsage].
 */
class UsageMeterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val dotsRow = LinearLayout(context).apply { orientation = HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
    private val label = TextView(context).apply {
        textSize = 12.5f
        setTextColor(UsageStyle.muted)
        typeface = UsageStyle.sans(context)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        background = GradientDrawable().apply {
            cornerRadius = UsageStyle.dp(context, 12f)
            setColor(UsageStyle.paper)
            // The stroke width never drops below one pixel, even where the density conversion
            // rounds to zero.
            setStroke(UsageStyle.dpi(context, 1f).coerceAtLeast(1), UsageStyle.line)
        }
        setPadding(
            UsageStyle.dpi(context, 12f), UsageStyle.dpi(context, 9f),
            UsageStyle.dpi(context, 12f), UsageStyle.dpi(context, 9f),
        )
        addView(dotsRow, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            rightMargin = UsageStyle.dpi(context, 6f)
        })
        // Zero width with weight 1 lets the label take whatever width the pips leave.
        addView(label, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        visibility = GONE
    }

    /**
     * [showReset] is passed on to the tail text, which decides whether to
     * mention the reset.
     */
    fun bind(f: FeatureUsage?, showReset: Boolean = true) {
        val limit = f?.limit
        val remaining = f?.remaining
        val resets = f?.resetsInDays
        // A meter missing any of these values is hidden entirely instead of drawn in part.
        if (f == null || limit == null || remaining == null || resets == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        // Old pips are cleared so that rebinding replaces them; with a limit of 5, exactly 5 pips
        // remain. A limit of 0 or less draws none.
        dotsRow.removeAllViews()
        val dotSize = UsageStyle.dpi(context, 16f)
        val gap = UsageStyle.dpi(context, 3f)
        for (i in 0 until limit) {
            val (bg, stroke) = UsageStyle.pipColors(i, remaining, UsageStyle.faded)
            dotsRow.addView(UsageStyle.pip(context, dotSize, gap, bg, stroke))
        }
        val countText = UsageCopy.meterCount(remaining, limit)
        val spannable = SpannableStringBuilder(countText).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, countText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // A single remaining run switches the count to the deeper gold color.
            setSpan(
                ForegroundColorSpan(if (remaining == 1) UsageStyle.goldDeep else UsageStyle.soft),
                0, countText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        // The count spans are exclusive at both ends, so this appended tail does not pick up the
        // bold or the color.
        spannable.append(UsageCopy.meterTail(f.key, resets, showReset))
        label.text = spannable
    }
}
