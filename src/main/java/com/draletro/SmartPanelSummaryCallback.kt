/*
 * Shows the summary text, or a fixed prompt when the text is empty or only whitespace.
 */
package com.draletro

import android.widget.TextView

internal class SmartPanelSummaryCallback(private val summary: TextView) : (String) -> Unit {
    override fun invoke(txt: String) {
        if (txt.isBlank()) summary.text = "Keep scanning receipts and a written recap will appear here."
        else summary.text = txt
    }
}
