package com.draletro

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Save the chosen label for this line; when a chain is known, save it for that
// chain too and offer to apply it to every past receipt of the item.
internal class ApplyLabel(
    private val activity: SpendHistoryActivity,
    private val chain: String,
    private val em: String,
    private val label: String,
    private val line: SpendData.Line,
    private val isCustom: Boolean,
) {
    suspend fun execute() {
        // The line label is saved first and always, even when no chain is known.
        withContext(Dispatchers.IO) { applyLineLabel(em, line, label, isCustom) }
        if (chain.isNotBlank()) {
            withContext(Dispatchers.IO) { applyChainLabel(em, chain, line, label, isCustom) }
        }
        // With a blank chain there is nothing to offer, so no dialog is shown.
        if (chain.isBlank()) { activity.toast("Saved"); return }
        // withContext resumes on the caller's dispatcher, so execute must be called on the main
        // thread for this dialog.
        AlertDialog.Builder(activity, R.style.PantryAlertDialog)
            .setMessage("Apply \u201c$label\u201d to all past receipts of this item too?")
            .setPositiveButton("Apply to all") { _, _ ->
                activity.lifecycleScope.launch {
                    // Tied to the activity's lifecycle, so it is cancelled if the activity is
                    // destroyed.
                    applyLabelToAllReceipts(activity, em, chain, line, label, isCustom)
                }
            }
            .setNegativeButton("Just this one", null)
            .show()
    }
}
