package com.draletro

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds (background work finishes on real threads). */
fun waitFor(what: String, seconds: Int = 10, done: () -> Boolean) {
    val until = System.currentTimeMillis() + seconds * 1000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > until) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** The activity [from] starts next (waited for as [what]), built and shown; it must be a [T]. */
inline fun <reified T : Activity> openNext(from: Activity, what: String): T {
    var started: Intent? = null
    waitFor(what) { started = shadowOf(from).nextStartedActivity; started != null }
    assertEquals(T::class.java.name, started!!.component!!.className)
    return Robolectric.buildActivity(T::class.java, started).setup().get()
}

/** The views under [this] (itself included), depth first. */
fun View.allViews(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).allViews() } } ?: emptyList())

/** The first shown TextView (or Button) whose text contains [text], or null. */
fun View.withText(text: String): TextView? =
    allViews().filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString().contains(text) }

/** Clicks the shown view whose whole text is [text]. */
fun View.tap(text: String) {
    val v = allViews().filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }
        ?: throw AssertionError("no \"$text\" shown")
    v.performClick()
}
