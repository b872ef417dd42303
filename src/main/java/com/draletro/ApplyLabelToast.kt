package com.draletro

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SpendHistoryActivity.applyLabelAndToast(em: String, chain: String, line: SpendData.Line, label: String, isCustom: Boolean) {
    // applyToPast is true; the returned count drives the toast: zero shows "Saved", and a failed
    // save (-1) asks the user to try again.
    val aliases = withContext(Dispatchers.IO) { SpendItemLabelApi.saveLabel(em, chain, line.name, label, isCustom, applyToPast = true) }
    toast(if (aliases > 0) "Updated $aliases past item(s)" else if (aliases < 0) "Couldn't save \u2014 try again" else "Saved")
}
