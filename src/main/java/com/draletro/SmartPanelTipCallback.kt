/*
 * Shows the saving tip, falling back to a fixed hint when the text is blank.
 */
package com.draletro

import android.widget.TextView

internal class SmartPanelTipCallback(private val tip: TextView) : (String) -> Unit {
    override fun invoke(txt: String) {
        if (txt.isBlank()) tip.text = "As your history grows, we'll suggest easy ways to save."
        else tip.text = txt
    }
}
