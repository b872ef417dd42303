package com.draletro

suspend fun applyChainLabel(em: String, chain: String, line: SpendData.Line, label: String, isCustom: Boolean): Int {
    // applyToPast is false here, unlike applyLabelAndToast; line supplies only its name.
    return SpendItemLabelApi.saveLabel(em, chain, line.name, label, isCustom, applyToPast = false)
}
