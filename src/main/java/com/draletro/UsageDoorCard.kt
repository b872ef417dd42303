package com.draletro

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.draletro.service.AiFailure
import com.draletro.service.AiFailureKind
import org.json.JSONObject

/**
 * The "door" of a feature whose weekly uses are all spent: a card that stands where the feature's
 * controls were (or in a dialog), and the handling of a server's refusal at the limit.
 */
object UsageDoorCard {

    /** A card with one spent pip per use, what is used up and when it comes back; "Got it" calls [onClose]. */
    fun build(activity: Activity, usage: FeatureUsage, onClose: () -> Unit): View {
        val c = activity
        val card = LinearLayout(c).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                cornerRadius = UsageStyle.dp(c, 16f)
                setColor(UsageStyle.edInk)
            }
            val p = UsageStyle.dpi(c, 18f)
            setPadding(p, p, p, p)
        }
        val pips = LinearLayout(c).apply { orientation = LinearLayout.HORIZONTAL }
        repeat(usage.limit ?: 0) {
            pips.addView(UsageStyle.pip(c, UsageStyle.dpi(c, 12f), UsageStyle.dpi(c, 2f), 0, UsageStyle.fadedDark))
        }
        card.addView(pips)
        card.addView(TextView(c).apply {
            text = UsageCopy.doorTitle(usage.key)
            textSize = 17f
            typeface = UsageStyle.sansB(c)
            setTextColor(UsageStyle.paper)
            setPadding(0, UsageStyle.dpi(c, 10f), 0, UsageStyle.dpi(c, 4f))
        })
        card.addView(TextView(c).apply {
            text = UsageCopy.doorBody(usage)
            textSize = 13.5f
            typeface = UsageStyle.sans(c)
            setTextColor(UsageStyle.doorBody)
        })
        card.addView(TextView(c).apply {
            text = "Got it"
            textSize = 14f
            typeface = UsageStyle.sansSemi(c)
            setTextColor(UsageStyle.doorEmph)
            setPadding(0, UsageStyle.dpi(c, 14f), 0, 0)
            setOnClickListener { onClose() }
        })
        return card
    }

    /** The door card in a dialog, instead of opening the feature. */
    fun show(activity: Activity, usage: FeatureUsage) {
        val dialog = AlertDialog.Builder(activity).create()
        dialog.setView(build(activity, usage) { dialog.dismiss() })
        dialog.show()
    }

    /**
     * When [message] is a server's refusal of a feature at its limit (HTTP 429), refreshes the usage
     * status, hands it to [onStatus], shows the server's words (or the door text) through
     * [showDialog] and returns true. Any other message returns false and does nothing.
     */
    fun handleServerLimit(
        activity: AppCompatActivity,
        key: String,
        message: String?,
        onStatus: (UsageStatus?) -> Unit,
        showDialog: (String) -> Unit,
    ): Boolean {
        if (message == null) return false
        // The AI services turn a 429 into this wording before it reaches the screen.
        val refused = Regex("""HTTP 429\b""").containsMatchIn(message) ||
            message == AiFailure(AiFailureKind.LIMIT, "").userMessage()
        if (!refused) return false
        UsageLimits.forceReload(activity, activity, onStatus)
        val said = try {
            JSONObject(message.substring(message.indexOf('{'))).optString("error")
        } catch (_: Exception) { "" }
        val known = UsageLimits.cached()?.capped(key)
        showDialog(said.ifBlank {
            if (known != null) UsageCopy.doorBody(known)
            else "You've used this week's ${UsageCopy.noun(key)}."
        })
        return true
    }
}
