/*
 * Saves a label keyed by the line's id, not its name.
 */
package com.draletro

suspend fun applyLineLabel(em: String, line: SpendData.Line, label: String, isCustom: Boolean): Boolean {
    return SpendItemLabelApi.saveLineLabel(email = em, itemId = line.id, label = label, isCustom = isCustom)
}
