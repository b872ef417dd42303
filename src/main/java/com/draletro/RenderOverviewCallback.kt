/*
 * Shows the overview category treemap from a tree array. With data it adds the treemap and reveals
 * a caption naming entry 0; with a null or empty array it hides the heading and holder.
 */
package com.draletro

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import org.json.JSONArray

internal class RenderOverviewCallback(
    private val treeHead: View,
    private val treeHolder: LinearLayout,
    private val activity: SpendHistoryActivity,
    private val treeCap: TextView,
) : (JSONArray?) -> Unit {
    override fun invoke(tree: JSONArray?) {
        if (tree != null && tree.length() != 0) {
            treeHolder.addView(activity.treemapView(tree))
            // Entry 0 is named the biggest category, so the array must come ordered largest first.
            val top = tree.getJSONObject(0).optString("name")
            treeCap.text = activity.emph("", top, " is your biggest category.")
            treeCap.visibility = View.VISIBLE
        } else {
            treeHead.visibility = View.GONE
            treeHolder.visibility = View.GONE
        }
    }
}
