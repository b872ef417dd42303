package com.draletro

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The floating bubble that takes the user back to the active shopping list from the screens that
 * attach it. attach runs on every resume: the bubble is added once per screen and shown only while
 * a list is active (shopping_prefs.active_list_id).
 */
object BubbleManager {
    private const val TAG = "list_bubble"

    fun attach(activity: Activity) {
        val root = activity.findViewById<FrameLayout>(android.R.id.content)
        val bubble = root.findViewWithTag<View>(TAG) ?: TextView(activity).apply {
            tag = TAG
            text = "🛒"
            textSize = 22f
            gravity = Gravity.CENTER
            elevation = 6 * resources.displayMetrics.density
            background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(activity.getColor(R.color.pantry_cream)) }
            setOnClickListener {
                activity.startActivity(Intent(activity, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            }
            val size = (56 * resources.displayMetrics.density).toInt()
            val margin = (16 * resources.displayMetrics.density).toInt()
            root.addView(this, FrameLayout.LayoutParams(size, size, Gravity.BOTTOM or Gravity.END).apply {
                setMargins(margin, margin, margin, margin * 6)
            })
        }
        val active = activity.getSharedPreferences("shopping_prefs", Context.MODE_PRIVATE).getLong("active_list_id", -1L)
        bubble.visibility = if (active > 0) View.VISIBLE else View.GONE
    }
}
