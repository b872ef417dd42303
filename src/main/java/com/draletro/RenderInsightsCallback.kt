/*
 * Fills the insights treemap card from a tree array. It clears the holder, then adds a treemap and
 * a caption naming entry 0, or hides the whole card when the array is null or empty.
 */
package com.draletro

import android.view.View
import android.widget.LinearLayout

import org.json.JSONArray

internal class RenderInsightsCallback(
    private val treeHolder: LinearLayout,
    private val treeCard: LinearLayout,
    private val activity: SpendHistoryActivity,
) : (JSONArray?) -> Unit {
    override fun invoke(tree: JSONArray?) {
        treeHolder.removeAllViews()
        if (tree != null && tree.length() != 0) {
            treeHolder.addView(activity.treemapView(tree))
            // Entry 0 is called the biggest slice, so the array must arrive largest first.
            val top = tree.getJSONObject(0).optString("name")
            treeHolder.addView(activity.caption(activity.emph("", top, " is your biggest slice.")))
        } else treeCard.visibility = View.GONE
    }
}
