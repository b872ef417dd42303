package com.draletro

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Delete this receipt in the background, then report the result and reload.
internal class ConfirmDeleteReceipt(
    private val activity: SpendHistoryActivity,
    private val receipt: SpendData.Receipt,
) {
    suspend fun execute() {
        // The delete runs off the main thread; the result decides the toast.
        val done = withContext(Dispatchers.IO) { activity.deleteReceipt(receipt.id) }
        // Reload only on success; a failure leaves the current views unchanged.
        if (done) { activity.toast("Receipt deleted"); activity.loadAll() }
        else activity.toast("Couldn\u2019t delete \u2014 try again")
    }
}
