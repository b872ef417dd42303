/*
 * Bundles a row's views, position, Ref counters and expansion flag, and on each click forwards
 * them with the clicked view to handleRowClick.
 */
package com.draletro

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref

class SpendHistoryRowClickListener(
    val total: Ref.LongRef,
    val position: Int,
    val count: Ref.IntRef,
    val items: ArrayList<*>,
    val totalView: TextView,
    val countView: TextView,
    val activity: SpendHistoryActivity,
    val labelView: TextView,
    val container: FrameLayout,
    val rowLayout: LinearLayout,
    val isExpanded: Boolean
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Ref objects pass by reference, so handleRowClick can change the shared total and count.
        SpendHistoryActivity.handleRowClick(total, position, count, items, totalView, countView, activity, labelView, container, rowLayout, isExpanded, view)
    }
}
