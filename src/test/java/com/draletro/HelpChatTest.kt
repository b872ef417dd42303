/*
 * Walks a support chat in HelpActivity against a StubServer that plays both the AI and the human
 * team. One test sends a question, attaches a photo through the picker result, escalates, then
 * reopens the screen to check each message's order and side. It then marks the chat solved and
 * asks again, and finally breaks the session token to see the failed escalation reported. Progress
 * is checked both on screen and in the stub's SupportArea conversation.
 */
package com.draletro

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import com.draletro.stub.AccountArea
import com.draletro.stub.StubServer
import com.draletro.stub.SupportArea
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HelpChatTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    private val email = "ada@example.com"
    private lateinit var stub: StubServer

    /**
     * The chat runs as a signed-in user: an account, a stub-issued token and the stored e-mail.
     */
    @Before fun start() {
        stub = StubServer.startFromSystemProperties()
        stub.area(AccountArea::class.java).create(email, "Ada", "Lovelace", "7700900123", "+44")
        Auth.set(app, stub.issueToken(email))
        app.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().putString("email", email).apply()
    }

    @After fun stop() = stub.close()

    @Test
    fun sendGetReplyAttachAndEscalate() {
        val activity = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        val root = activity.window.decorView
        root.allViews().filterIsInstance<EditText>().first().setText("How do I share a list?")
        root.tap("Send")
        // The stub's AI answers by echoing the question back.
        waitFor("the reply") { root.withText("You asked: \"How do I share a list?\"") != null }

        val photo = File(app.cacheDir, "shelf.png")
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        root.tap("Photo")
        val pick = shadowOf(activity).nextStartedActivityForResult
        // Answers the picker as if the user had chosen the cached PNG.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Falls back to conversation 1 if the screen has no id yet.
        val conversation = stub.area(SupportArea::class.java).conversation(activity.conversationId ?: 1)
        waitFor("the upload") { conversation.messages.any { it.has("attachmentId") } }

        root.tap("Talk to a person")
        waitFor("the escalation") { conversation.escalated }
        // Question, AI reply, then the photo as a message of its own.
        assertEquals(listOf("user", "assistant", "user"), conversation.messages.map { it.optString("role") })
        assertTrue(conversation.messages[2].has("attachmentId"))

        // Shown again, the chat keeps each photo in its place and on its sender's side.
        conversation.messages.add(JSONObject().put("role", "agent").put("content", "").put("attachmentId", 99))
        // Together with the agent photo added above, this gives the reopened chat two messages
        // from the team's side.
        stub.area(SupportArea::class.java).agentReply(conversation.id, "Tap Share on the list.")
        val again = Robolectric.buildActivity(HelpActivity::class.java).setup().get().window.decorView
        waitFor("the chat shown again") { again.withText("Tap Share") != null }
        // Each row is reduced to its first word, or "photo", paired with its gravity: END for the
        // user's own messages, START for everyone else.
        val rows = (again.allViews().filterIsInstance<ScrollView>().single().getChildAt(0) as ViewGroup).children.map {
            (if (it is ImageView) "photo" else (it as TextView).text.split(" ")[0]) to (it.layoutParams as LinearLayout.LayoutParams).gravity
        }.toList()
        assertEquals(listOf("Hi!" to Gravity.START, "How" to Gravity.END, "You" to Gravity.START,
            "photo" to Gravity.END, "photo" to Gravity.START, "Tap" to Gravity.START), rows)

        // Once solved, a new question gets the AI's answer again.
        root.tap("That solved it")
        // Waits for the toast that confirms the solved state.
        waitFor("the conversation solved") { ShadowToast.getTextOfLatestToast() == "Glad we could help." }
        root.allViews().filterIsInstance<EditText>().first().setText("And reminders?")
        root.tap("Send")
        waitFor("the new reply") { root.withText("You asked: \"And reminders?\"") != null }

        // An escalation that does not reach the team says so.
        Auth.set(app, "not-a-session")
        // The server rejects this token, so the escalation cannot go through.
        root.tap("Talk to a person")
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "Couldn't reach the team. Please try again." }
    }
}
