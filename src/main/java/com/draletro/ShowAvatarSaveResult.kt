package com.draletro

import com.google.android.material.snackbar.Snackbar

/** Snackbar outcome for an avatar upload: success on 200, otherwise the server's code. */
fun showAvatarSaveResult(activity: PersonalDetailsActivity, code: Int) {
    // Only exactly 200 counts as success, so another 2xx code such as 201 gets the failure
    // message.
    if (code == 200) {
        Snackbar.make(activity.binding.root, "Profile photo updated ✓", Snackbar.LENGTH_SHORT).show()
    } else {
        Snackbar.make(activity.binding.root, "Photo saved locally; server returned $code", Snackbar.LENGTH_LONG).show()
    }
}
