/*
 * Supplies the shared colour palette, fonts, dp conversion and the round "pip" views that usage
 * meters are drawn from. Each font getter loads a bundled typeface once, falls back to a system
 * face if loading fails, and keeps whichever it got for later calls. A meter is built by asking
 * pipColors for each index's ring and core colours and passing them to pip.
 */
package com.draletro

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.res.ResourcesCompat

object UsageStyle {

    val sage = Color.parseColor("#7C9A6E")
    val gold = Color.parseColor("#B4965E")
    val goldRing = Color.parseColor("#38B4965E")
    val goldDeep = Color.parseColor("#9C7F4A")
    val faded = Color.parseColor("#E4DBCB")
    val fadedDark = Color.parseColor("#8A8168")
    val line = Color.parseColor("#E3DAC7")
    val muted = Color.parseColor("#5F594D")
    val soft = Color.parseColor("#4B443A")
    val paper = Color.WHITE
    val edInk = Color.parseColor("#1A1610")
    val chipBg = Color.parseColor("#B817130D")
    val chipGoneBg = Color.parseColor("#E6C08163")
    val doorBody = Color.parseColor("#CFC7B7")
    val doorEmph = Color.parseColor("#E7DDC9")

    /**
     * Each cache keeps the first typeface resolved for its weight, fallback included, so a failed
     * load is not retried on later calls.
     */
    private var sansCache: Typeface? = null
    private var sansBCache: Typeface? = null
    private var sansSemiCache: Typeface? = null

    fun sans(c: Context): Typeface =
        sansCache ?: (safeFont(c, R.font.inter_regular) ?: Typeface.SANS_SERIF)
            .also { sansCache = it }

    fun sansB(c: Context): Typeface =
        sansBCache ?: (safeFont(c, R.font.inter_bold) ?: Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD))
            .also { sansBCache = it }

    /**
     * With no semibold font, this takes whatever sansB returns, so it fills the bold cache too.
     */
    fun sansSemi(c: Context): Typeface =
        sansSemiCache ?: (safeFont(c, R.font.inter_semibold) ?: sansB(c))
            .also { sansSemiCache = it }

    /**
     * Any exception from loading the resource becomes null, which sends the caller to its
     * system-font fallback.
     */
    private fun safeFont(c: Context, id: Int): Typeface? = try {
        ResourcesCompat.getFont(c, id)
    } catch (e: Exception) { null }

    fun dp(c: Context, v: Float) = v * c.resources.displayMetrics.density

    /**
     * Truncates toward zero: 3f at density 2.625 is 7.875 px, giving 7.
     */
    fun dpi(c: Context, v: Float) = dp(c, v).toInt()

    // Each pip is two stacked oval drawables — a coloured ring and an
    // inset solid core. Size and inset are in pixels.
    fun pip(c: Context, size: Int, inset: Int, ringColor: Int, coreColor: Int): View {
        val ring = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ringColor)
        }
        val core = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(coreColor)
        }
        val ld = LayerDrawable(arrayOf<Drawable>(ring, core))
        // Layer 1 is the core, shrunk by inset on every side; with size 24 and inset 4 the core is
        // 16 px wide and a 4 px band of ring shows around it.
        ld.setLayerInset(1, inset, inset, inset, inset)
        return View(c).apply {
            background = ld
            layoutParams = LinearLayout.LayoutParams(size, size)
        }
    }

    // Ring and core colours for pip [index]: used pips take [usedColor],
    // a single remaining pip is gold, otherwise remaining pips are sage.
    fun pipColors(index: Int, remaining: Int, usedColor: Int): Pair<Int, Int> {
        return when {
            // This case is checked first, so remaining 0 marks every pip used; with remaining 3,
            // indices 0 to 2 get the sage core and index 3 onward get usedColor. A ring colour of
            // 0 is fully transparent, so only the core shows.
            index >= remaining -> Pair(0, usedColor)
            remaining == 1     -> Pair(goldRing, gold)
            else               -> Pair(0, sage)
        }
    }

}
