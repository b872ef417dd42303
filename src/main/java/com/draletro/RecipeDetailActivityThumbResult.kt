package com.draletro

import com.google.android.material.snackbar.Snackbar

/** Ends a thumb vote; on failure restores the previous vote and tells the user. */
internal fun RecipeDetailActivity.finishThumbVote(ok: Boolean, previous: Int) {
    // Cleared first, on success or failure, so another vote can start.
    voteBusy = false
    if (!ok) {
        myVote = previous
        applyVoteStyles()
        Snackbar.make(binding.root, "Couldn't save your rating — try again", Snackbar.LENGTH_SHORT).show()
    }
}
