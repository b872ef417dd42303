package com.draletro

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A newer load has changed loadSeq since this one started, so these results are stale.
 */
internal suspend fun SpendHistoryActivity.loadAll(mySeq: Int, period: String) {
    val t = withContext(Dispatchers.IO) { fetchTrends(email(), period) }
    val r = withContext(Dispatchers.IO) { fetchReceipts(email()) }
    if (mySeq != loadSeq) return
    // Leave the screen alone if the user opened a detail view (tab "itemDetail"/"storeDetail") mid-load.
    if (tab == "itemDetail" || tab == "storeDetail") return
    progress.visibility = View.GONE
    if (t == null) { showMessage("Couldn't load your spending. Check your connection and try again."); return }
    trends = t
    // Missing receipts still render, as an empty list.
    allReceipts = r ?: emptyList()
    render()
}
