package com.draletro

import android.graphics.Bitmap
import android.view.View

/** Displays the avatar bitmap loaded from the server in the ImageView and hides the initial placeholder. */
fun showAvatarBitmap(activity: PersonalDetailsActivity, bitmap: Bitmap) {
    activity.binding.avatarImage.setImageBitmap(bitmap)
    // The image and the initial placeholder are shown one at a time, so both visibilities change
    // together.
    activity.binding.avatarImage.visibility = View.VISIBLE
    activity.binding.avatarInitial.visibility = View.GONE
}
