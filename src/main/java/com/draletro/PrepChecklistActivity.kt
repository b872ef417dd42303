/*
 * Shows a meal-prep checklist for a week of meals passed in through intent extras. generate()
 * posts the plan name, meals and saved email to a remote endpoint on the IO dispatcher, then
 * switches to the main thread to either render sections or show an error. While the request runs,
 * a main-looper Handler rotates loading messages, and the loading flag gates that cycle. The retry
 * button calls generate() again, and each task row keeps its own ticked state in its click
 * listener.
 */
package com.draletro

import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.draletro.databinding.ActivityPrepChecklistBinding
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class PrepChecklistActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPrepChecklistBinding
    private val base = "https://prep-api.example"
    private var planName = "My week"
    /**
     * Defaults to an empty array, so JSONArray(mealsJson) gives an empty meals list when the extra
     * is absent.
     */
    private var mealsJson = "[]"

    private val handler = Handler(Looper.getMainLooper())
    private var loading = false
    private val loadingMsgs = listOf("Building your prep plan…", "Reading your week…", "Combining the chopping…", "Working out what to cook ahead…", "Almost there…")
    private var msgIndex = 0
    // Rotates the loading message every five seconds while loading.
    private val cycleMsgs = object : Runnable {
        override fun run() {
            // Ends the cycle if loading was cleared while a callback was still queued. With five
            // messages the index wraps with modulo, for example 4 becomes 0.
            if (!loading) return
            msgIndex = (msgIndex + 1) % loadingMsgs.size
            binding.tvLoadingMain.text = loadingMsgs[msgIndex]
            handler.postDelayed(this, 5000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrepChecklistBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_cream)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // A missing, empty or whitespace-only name falls back to "My week".
        planName = intent.getStringExtra("plan_name")?.takeIf { it.isNotBlank() } ?: "My week"
        mealsJson = intent.getStringExtra("meals_json") ?: "[]"
        binding.tvPlanName.text = planName

        binding.btnRetry.setOnClickListener { generate() }
        generate()
    }

    /**
     * Returns an empty string when no email has been saved, so the request always carries an email
     * field.
     */
    private fun userEmail(): String = getSharedPreferences("user_prefs", MODE_PRIVATE).getString("email", "") ?: ""

    private fun showLoading() {
        loading = true
        binding.loadingGroup.visibility = View.VISIBLE
        binding.errorGroup.visibility = View.GONE
        binding.contentGroup.visibility = View.GONE
        msgIndex = 0
        binding.tvLoadingMain.text = loadingMsgs[0]
        // Removes any pending cycle before posting a new one, so repeated retries never stack two
        // runnables that would advance the message twice per interval.
        handler.removeCallbacks(cycleMsgs)
        handler.postDelayed(cycleMsgs, 5000)
    }

    private fun stopLoading() {
        loading = false
        handler.removeCallbacks(cycleMsgs)
        binding.loadingGroup.visibility = View.GONE
    }

    private fun showError(msg: String) {
        stopLoading()
        binding.contentGroup.visibility = View.GONE
        binding.errorGroup.visibility = View.VISIBLE
        binding.tvError.text = msg
    }

    private fun generate() {
        showLoading()
        // Reads preferences on the main thread before switching to IO, and the value is captured
        // for the request body.
        val email = userEmail()
        lifecycleScope.launch(Dispatchers.IO) {
            var result: JSONObject? = null
            var errMsg: String? = null
            try {
                val reqBody = JSONObject().apply {
                    put("email", email)
                    put("planName", planName)
                    // If mealsJson is not a valid array, this throws and lands in the catch below
                    // like any network failure.
                    put("meals", JSONArray(mealsJson))
                }
                val conn = URL("$base/meal-prep/checklist").openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.setRequestProperty("Content-Type", "application/json")
                conn.doOutput = true
                conn.connectTimeout = 15000
                // The read timeout is two minutes (120000 ms), against 15 s to connect, so the
                // loading text can rotate about 24 times before a slow response fails.
                conn.readTimeout = 120000
                Auth.apply(conn, this@PrepChecklistActivity)
                try {
                    conn.outputStream.use { it.write(reqBody.toString().toByteArray(Charsets.UTF_8)) }
                    if (conn.responseCode == 200) {
                        result = JSONObject(conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() })
                    } else {
                        // Falls back to inputStream when errorStream is null.
                        val err = (conn.errorStream ?: conn.inputStream)?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
                        // Keeps the server's "error" field only when the body parses as JSON and
                        // the field is non-blank. Otherwise errMsg stays null.
                        errMsg = err?.let { runCatching { JSONObject(it).optString("error") }.getOrNull() }?.takeIf { it.isNotBlank() }
                    }
                } finally {
                    conn.disconnect()
                }
            } catch (e: Exception) {
                // Every exception is mapped to "timed out", which the main-thread branch turns
                // into the generic retry message.
                errMsg = "timed out"
            }
            withContext(Dispatchers.Main) {
                // Success needs both a 200 response and "ok": true. A 200 without it leaves errMsg
                // null, so the generic message is shown.
                if (result != null && result.optBoolean("ok")) {
                    renderResult(result)
                } else {
                    val raw = errMsg ?: ""
                    // Example: a server error "quota reached" shows "Couldn't build the prep plan:
                    // quota reached", while a blank or timeout reason shows the try-again text.
                    val msg = if (raw.contains("timed out", true) || raw.isBlank())
                        "That took too long or the connection dropped. Please try again."
                    else "Couldn't build the prep plan: $raw"
                    showError(msg)
                }
            }
        }
    }

    private fun renderResult(j: JSONObject) {
        stopLoading()
        binding.errorGroup.visibility = View.GONE
        binding.contentGroup.visibility = View.VISIBLE
        // Clears rows from an earlier render so a retry does not duplicate sections.
        binding.sectionsContainer.removeAllViews()

        val est = j.optInt("timeEstimateMins", 0)
        // For example, 45 gives "About 45 min of prep · tap a task to tick it off", and 0 or a
        // missing field shows only the hint.
        binding.tvTimeEstimate.text = if (est > 0) "About $est min of prep · tap a task to tick it off" else "Tap a task to tick it off"

        val sections = j.optJSONArray("sections") ?: JSONArray()
        for (i in 0 until sections.length()) {
            val section = sections.optJSONObject(i) ?: continue
            val title = section.optString("title", "Prep")
            val items = section.optJSONArray("items") ?: JSONArray()
            // Sections with no items get no header. A section whose items are all non-objects or
            // blank tasks still shows its header.
            if (items.length() == 0) continue
            val header = layoutInflater.inflate(R.layout.item_prep_header, binding.sectionsContainer, false)
            header.findViewById<TextView>(R.id.prepHeader).text = title
            binding.sectionsContainer.addView(header)
            for (k in 0 until items.length()) {
                val item = items.optJSONObject(k) ?: continue
                addTaskRow(item.optString("task"), item.optString("for"))
            }
        }

        val tips = j.optJSONArray("storageTips") ?: JSONArray()
        if (tips.length() > 0) {
            val sb = StringBuilder()
            for (k in 0 until tips.length()) {
                // Joins tips one per line with a bullet, so two tips give "•  a\n•  b".
                if (k > 0) sb.append("\n")
                sb.append("•  ").append(tips.optString(k))
            }
            binding.tvStorageTips.text = sb.toString()
            binding.tvStorageHeader.visibility = View.VISIBLE
            binding.tvStorageTips.visibility = View.VISIBLE
        } else {
            binding.tvStorageHeader.visibility = View.GONE
            binding.tvStorageTips.visibility = View.GONE
        }
    }

    private fun addTaskRow(task: String, forDays: String) {
        // Blank tasks add no row.
        if (task.isBlank()) return
        val row = layoutInflater.inflate(R.layout.item_prep_task, binding.sectionsContainer, false)
        val tick = row.findViewById<TextView>(R.id.prepTick)
        val text = row.findViewById<TextView>(R.id.prepTaskText)
        val forView = row.findViewById<TextView>(R.id.prepTaskFor)
        text.text = task
        if (forDays.isNotBlank()) {
            forView.text = "For: $forDays"
            forView.visibility = View.VISIBLE
        } else {
            forView.visibility = View.GONE
        }
        // State lives only in this listener's closure, so it starts unticked and is lost when
        // sections are re-rendered. The first tap sets the tick and strike-through.
        var done = false
        row.setOnClickListener {
            done = !done
            if (done) {
                tick.text = "✓"
                tick.setTextColor(ContextCompat.getColor(this, R.color.pantry_ink))
                text.paintFlags = text.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                text.setTextColor(ContextCompat.getColor(this, R.color.pantry_muted))
            } else {
                tick.text = "○"
                tick.setTextColor(ContextCompat.getColor(this, R.color.pantry_muted))
                // Clears only the strike-through bit and leaves the other paint flags as they
                // were.
                text.paintFlags = text.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                text.setTextColor(ContextCompat.getColor(this, R.color.pantry_ink))
            }
        }
        binding.sectionsContainer.addView(row)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any queued message cycle so it cannot run after the activity is destroyed.
        handler.removeCallbacks(cycleMsgs)
    }
}
