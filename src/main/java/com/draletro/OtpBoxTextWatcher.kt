package com.draletro

import android.text.Editable
import android.text.TextWatcher

/**
 * Text watcher that advances focus to the next box or triggers auto-verify
 * when the last box is filled. Takes the box index so focus can move
 * forwards correctly.
 */
class OtpBoxTextWatcher(
    private val index: Int,
    private val activity: OtpActivity
) : TextWatcher {

    // --- TextWatcher callbacks ------------------------------------------------

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Acts only when a box holds exactly one character, so clearing a box never moves focus back.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s?.length == 1 && index < activity.boxes.size - 1) {
            activity.boxes[index + 1].requestFocus()
        }
        // The last box starts verification instead of moving focus.
        if (s?.length == 1 && index == activity.boxes.size - 1) {
            activity.verifyOtp()
        }
    }
}
