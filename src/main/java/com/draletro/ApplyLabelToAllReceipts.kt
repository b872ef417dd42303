package com.draletro

/** Give every past receipt's line of this item (in this chain) the label, then reload the screen. */
suspend fun applyLabelToAllReceipts(
    activity: SpendHistoryActivity, em: String, chain: String, line: SpendData.Line,
    label: String, isCustom: Boolean,
) {
    activity.applyLabelAndToast(em, chain, line, label, isCustom)
    activity.loadAll()
}
