package com.draletro

/** Sets the current vote and refreshes the thumb styling. myVote == which thumb is on. */
internal fun RecipeDetailActivity.applyVote(v: Int) { myVote = v; applyVoteStyles() }
