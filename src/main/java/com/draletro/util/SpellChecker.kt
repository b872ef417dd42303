package com.draletro.util

import android.content.Context
import android.view.View
import android.view.textservice.SentenceSuggestionsInfo
import android.view.textservice.SpellCheckerSession
import android.view.textservice.SuggestionsInfo
import android.view.textservice.TextInfo
import android.view.textservice.TextServicesManager
import com.google.android.material.snackbar.Snackbar

/**
 * Checks the spelling of an item name with the device's own spell checker and, when a word looks
 * like a typo, offers the corrected name on a Snackbar; "Fix" hands it to the caller. [onDone] runs
 * once nothing more can come: no fix to offer, or the offer's Snackbar gone.
 */
object SpellChecker {

    fun check(word: String, anchor: View, onDone: () -> Unit = {}, onCorrected: (String) -> Unit) {
        val tsm = anchor.context.getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE)
            as? TextServicesManager ?: return onDone()
        var session: SpellCheckerSession? = null
        // Null when the device has no spell checker turned on: the name is left as it is.
        session = tsm.newSpellCheckerSession(null, null, object : SpellCheckerSession.SpellCheckerSessionListener {
            override fun onGetSuggestions(results: Array<out SuggestionsInfo>?) {}

            override fun onGetSentenceSuggestions(results: Array<out SentenceSuggestionsInfo>?) {
                session?.close()
                val sentence = results?.firstOrNull() ?: return onDone()
                var fixed = word
                // Last word first, so the offsets of the words before it still hold.
                for (i in sentence.suggestionsCount - 1 downTo 0) {
                    val info = sentence.getSuggestionsInfoAt(i)
                    if (info.suggestionsAttributes and SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO == 0 ||
                        info.suggestionsCount < 1) continue
                    val start = sentence.getOffsetAt(i)
                    fixed = fixed.replaceRange(start, start + sentence.getLengthAt(i), info.getSuggestionAt(0))
                }
                if (fixed == word) return onDone()
                Snackbar.make(anchor, "Did you mean \"$fixed\"?", Snackbar.LENGTH_LONG)
                    .setAction("Fix") { onCorrected(fixed) }
                    .addCallback(object : Snackbar.Callback() {
                        override fun onDismissed(bar: Snackbar, event: Int) = onDone()
                    })
                    .show()
            }
        }, true) ?: return onDone()
        session.getSentenceSuggestions(arrayOf(TextInfo(word)), 1)
    }
}
