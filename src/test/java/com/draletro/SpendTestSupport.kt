package com.draletro

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.draletro.stub.AccountArea
import com.draletro.stub.StubServer

/** The receipts and spend tests' shared steps: a signed-in user, finding texts. */
internal object SpendUi {
    const val EMAIL = "ada@example.com"

    fun signIn(stub: StubServer) {
        val app: Context = ApplicationProvider.getApplicationContext()
        stub.area(AccountArea::class.java).create(EMAIL, "Ada", "Lovelace", "7700900123", "+44")
        Auth.set(app, stub.issueToken(EMAIL))
        UsageLimits.clear()
        app.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().putString("email", EMAIL).apply()
    }

    fun texts(v: View): List<TextView> = v.allViews().filterIsInstance<TextView>()

    /** Clicks the view that handles clicks on the shown text [s] (whole, else a part). */
    fun tap(v: View, s: String) {
        var t: View = texts(v).firstOrNull { it.isShown && it.text.toString() == s } ?: v.withText(s)
            ?: throw AssertionError("no \"$s\" shown")
        while (!t.hasOnClickListeners() && t.parent is View) t = t.parent as View
        t.performClick()
    }
}
