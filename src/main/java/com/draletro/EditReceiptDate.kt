/*
 * Runs the date update off the main thread, then shows a short toast on the caller's context; only
 * a true result from updateReceiptDate triggers loadAll.
 */
package com.draletro

import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Store the receipt's new date (iso) and reload every view on success.
internal class EditReceiptDate(
    private val activity: SpendHistoryActivity,
    private val receipt: SpendData.Receipt,
    private val iso: String,
) {
    suspend fun execute() {
        val ok = withContext(Dispatchers.IO) { activity.updateReceiptDate(receipt.id, iso) }
        // A false result skips loadAll, so the views are not refreshed.
        if (ok) { Toast.makeText(activity, "Date updated", Toast.LENGTH_SHORT).show(); activity.loadAll() }
        else Toast.makeText(activity, "Couldn't update the date \u2014 try again", Toast.LENGTH_SHORT).show()
    }
}
