/*
 * Draws a row of round initials avatars into a LinearLayout, filling each one with a color picked
 * from the member's email and role, and makes each avatar pulse with a looping scale animation.
 * Both render functions first clear the old children and their animations. They then pick each
 * fill through colorForMember against the full member list, so a member's color depends on who
 * else is on the list. renderCapped builds its bubbles through makeBubble and replaces any excess
 * with one gray "+N" bubble.
 */
package com.draletro.teamwork

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Collaborator bubbles — round initials avatars with a light 1.5dp ring and
 * white initials. Each avatar also breathes via a pulse scale. The list owner
 * is filled with OWNER_GOLD.
 */
object CollaboratorBubbles {

    /** Deterministic fallback palette, picked by email hash. */
    private val PALETTE = intArrayOf(
        0xFF2F9E5B.toInt(), 0xFFC9A24B.toInt(), 0xFFC43D2E.toInt(), 0xFF3E6B8B.toInt(),
        0xFF8E5AA8.toInt(), 0xFFCF7B3C.toInt(), 0xFF3E8E8E.toInt(),
        0xFFB0446A.toInt()
    )

    /** Fill color reserved for the list owner. */
    private const val OWNER_GOLD = 0xFFC9A24B.toInt()

    /** DISTINCT palette for NON-owner collaborators — PALETTE without the owner gold. */
    private val DISTINCT = intArrayOf(
        0xFF2F9E5B.toInt(),
        0xFFC43D2E.toInt(),
        0xFF3E6B8B.toInt(),
        0xFF8E5AA8.toInt(),
        0xFFCF7B3C.toInt(),
        0xFF3E8E8E.toInt(),
        0xFFB0446A.toInt()
    )

    /**
     * Maps an email to a PALETTE color by a case-insensitive string hash, so the same address
     * always gets the same color.
     */
    fun colorFor(email: String): Int {
        val key = email.lowercase()
        var h = 0
        // The Int arithmetic may wrap and go negative on long input. For "ab", h becomes 97, then
        // 97*31+98 = 3105.
        for (c in key) h = h * 31 + c.code
        // Adding the size and taking the remainder again keeps the index in 0..7 even for a
        // negative h. 3105 % 8 = 1 gives PALETTE[1].
        return PALETTE[((h % PALETTE.size) + PALETTE.size) % PALETTE.size]
    }

    /**
     * Role-aware color: the list OWNER is OWNER GOLD. Non-owners are DISTINCT
     * (deterministic by sorted-email rank, never gold).
     */
    fun colorForMember(email: String, members: List<TeamMember>): Int {
        val key = email.lowercase()
        // The first member whose email matches ignoring case decides the role, so a duplicate
        // entry further down is never consulted.
        if (members.firstOrNull { it.email.lowercase() == key }?.isOwner == true) return OWNER_GOLD
        // The rank is taken among distinct, lowercased non-owner emails in sorted order.
        // Non-owners "b@x" and "a@x" sort to [a@x, b@x], so "b@x" gets index 1.
        val idx = members.filter { !it.isOwner }
            .map { it.email.lowercase() }
            .distinct()
            .sorted()
            .indexOf(key)
        // The modulo makes the eighth non-owner reuse DISTINCT[0]. An email that is not among the
        // non-owners falls back to the hash over the full PALETTE.
        return if (idx >= 0) DISTINCT[idx % DISTINCT.size] else colorFor(email)
    }

    /**
     * Render the avatar row into [container]. Empty → hidden. Each bubble pulses
     * via a looping ScaleAnimation on its own view.
     */
    fun render(container: LinearLayout, members: List<TeamMember>) {
        // Looping animations are cleared before the old views are removed, so no infinite
        // animation keeps running on a detached child.
        for (i in 0 until container.childCount) container.getChildAt(i).clearAnimation()
        container.removeAllViews()
        if (members.isEmpty()) { container.visibility = View.GONE; return }
        container.visibility = View.VISIBLE

        val ctx = container.context
        val dp = ctx.resources.displayMetrics.density
        // Each bubble is 34dp square, converted to pixels with the screen density.
        val size = (34 * dp).toInt()
        members.forEachIndexed { i, m ->
            val tv = TextView(ctx).apply {
                text = m.initials.take(2)
                setTextColor(Color.WHITE)
                textSize = 12f
                typeface = Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER
                includeFontPadding = false
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    // The color is computed against the whole list, so adding or removing a member
                    // can shift other members' ranks and colors.
                    setColor(colorForMember(m.email, members))
                    setStroke((1.5f * dp).toInt(), 0xFFF4F1E8.toInt())
                }
            }
            container.addView(tv, LinearLayout.LayoutParams(size, size).apply {
                marginEnd = (7 * dp).toInt()
            })
            // Scale breathe, staggered per bubble
            ScaleAnimation(1f, 1.12f, 1f, 1.12f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f).apply {
                // With REVERSE, one grow-and-shrink cycle lasts 1800ms. The start offset staggers
                // the bubbles: the third starts 360ms after the first.
                duration = 900L; repeatCount = Animation.INFINITE
                repeatMode = Animation.REVERSE; startOffset = i * 180L
            }.let { tv.startAnimation(it) }
        }
    }


    /** Capped render: first [maxVisible]-1 avatars + a "+N" bubble. */
    fun renderCapped(container: LinearLayout, members: List<TeamMember>, maxVisible: Int = 4) {
        // Same reset and empty-list handling as render.
        for (i in 0 until container.childCount) container.getChildAt(i).clearAnimation()
        container.removeAllViews()
        if (members.isEmpty()) { container.visibility = View.GONE; return }
        container.visibility = View.VISIBLE
        val ctx = container.context
        val dp = ctx.resources.displayMetrics.density
        val size = (34 * dp).toInt()
        val overflow = members.size > maxVisible
        // Once there is overflow, one slot goes to the "+N" bubble. For 6 members and maxVisible
        // 4, three avatars are shown plus "+3". A maxVisible of 1 shows only the "+N" bubble.
        val shown = if (overflow) members.take(maxVisible - 1) else members
        shown.forEachIndexed { i, m ->
            val tv = makeBubble(ctx, dp, size, m.initials.take(2), colorForMember(m.email, members))
            container.addView(tv)
            ScaleAnimation(1f, 1.12f, 1f, 1.12f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f).apply {
                duration = 900L; repeatCount = Animation.INFINITE
                repeatMode = Animation.REVERSE; startOffset = i * 180L
            }.let { tv.startAnimation(it) }
        }
        if (overflow) {
            val more = members.size - shown.size
            // The overflow bubble gets no pulse animation.
            container.addView(makeBubble(ctx, dp, size, "+$more", 0xFF8A8174.toInt()))
        }
    }

    /**
     * The layout params are set on the view itself, so a plain addView keeps the 34dp size and the
     * 7dp end margin.
     */
    private fun makeBubble(ctx: Context, dp: Float, size: Int, label: String, color: Int): TextView =
        TextView(ctx).apply {
            text = label; setTextColor(Color.WHITE); textSize = 12f
            typeface = Typeface.DEFAULT_BOLD; gravity = Gravity.CENTER
            includeFontPadding = false
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL; setColor(color)
                setStroke((1.5f * dp).toInt(), 0xFFF4F1E8.toInt())
            }
            layoutParams = LinearLayout.LayoutParams(size, size).apply {
                marginEnd = (7 * dp).toInt()
            }
        }

}
