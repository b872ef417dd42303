/*
 * Builds a review screen that turns shopping list items into editable search terms before price
 * comparison. When the observed active items first arrive, the unchecked items (or every item, if
 * all are ticked) are formatted as lines and POSTed as JSON on a worker thread. The reply is
 * paired with the lines by index, and renderRows builds one card per pair, keeping each card's
 * views in rows. onContinue later reads those live views and hands the ticked, non-blank terms to
 * ShopCompareActivity.
 */
package com.draletro

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.draletro.databinding.ActivityShopCanonicaliseBinding
import com.draletro.viewmodel.ShoppingViewModel
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Canonicalise step before comparing prices.
 *
 * Lists the unchecked shopping list items, sends them to the backend
 * /shop/canonicalise endpoint, and shows an editable, confirm-able line
 * per item. The user can edit any suggestion before comparing prices.
 */
class ShopCanonicaliseActivity : AppCompatActivity() {

    private lateinit var binding: ActivityShopCanonicaliseBinding
    private val viewModel: ShoppingViewModel by viewModels()

    private val BASE = "https://shop-api.example"

    // EditTexts for live reading when continuing
    private val rows = ArrayList<Row>()

    /**
     * Makes the observer act only once per activity instance, so later list emissions cannot
     * restart the request or rebuild the rows over the user's edits.
     */
    private var started = false

    /**
     * raw keeps the original line, but only edit and confirm are read when continuing, at tap
     * time, so user changes are picked up.
     */
    private data class Row(val raw: String, val edit: EditText, val confirm: CheckBox)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShopCanonicaliseBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        binding.btnContinue.setOnClickListener { onContinue() }

        // Wait for the shopping list to load, then start canonicalising
        viewModel.activeItems.observe(this) { items ->
            if (started || items == null) return@observe
            // Set before any work, so a second emission arriving while the request is in flight is
            // ignored.
            started = true
            // Prefer unchecked items, but fall back to all if everything is ticked
            val source = items.filter { !it.isChecked }.ifEmpty { items }
            val lines = source.map { formatLine(it.quantity, it.name) }
            // lines can only be empty when the loaded list itself is empty, because ifEmpty falls
            // back to all items.
            if (lines.isEmpty()) showEmpty() else canonicalise(lines)
        }
    }

    private fun formatLine(quantity: String, name: String): String {
        val q = quantity.trim()
        // For example, quantity " 2 " with name "Milk" gives "2 Milk", while quantity "1" or a
        // blank quantity gives just "Milk".
        return if (q.isNotEmpty() && q != "1") "$q ${name}".trim() else name.trim()
    }

    private fun showEmpty() {
        binding.loadingGroup.visibility = View.GONE
        android.widget.Toast.makeText(this, "Your list is empty.", android.widget.Toast.LENGTH_SHORT).show()
        finish()
    }

    private fun canonicalise(lines: List<String>) {
        // HttpURLConnection blocks, so the request runs on a plain thread and only the finished
        // pairs return to the UI thread.
        Thread {
            val result = try {
                val json = JSONObject().put("items", JSONArray(lines)).toString()
                val url = URL("$BASE/shop/canonicalise")
                val conn = (url.openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json")
                    connectTimeout = 15000
                    readTimeout = 30000
                }
                val body = try {
                    conn.outputStream.use { it.write(json.toByteArray()) }
                    // A non-2xx body is still passed to parseSuggestions, which parses it if it
                    // has an "items" array and otherwise falls back; a missing error stream gives
                    // "", which fails JSON parsing and also falls back.
                    if (conn.responseCode in 200..299)
                        conn.inputStream.bufferedReader().use { it.readText() }
                    else
                        conn.errorStream?.bufferedReader()?.use { it.readText() } ?: ""
                } finally {
                    // Runs whether writing or reading succeeds or throws, so the connection is
                    // released before any exception reaches the outer catch.
                    conn.disconnect()
                }
                parseSuggestions(body, lines)
            } catch (e: Exception) {
                // Offline fallback: searchable text = original line
                lines.map { it to it }
            }
            // renderRows touches views, so it must run on the main thread.
            runOnUiThread { renderRows(result) }
        }.start()
    }

    /** Returns (original, suggestion) pairs, matched by index. */
    private fun parseSuggestions(json: String, fallback: List<String>): List<Pair<String, String>> {
        return try {
            val arr = JSONObject(json).getJSONArray("items")
            (0 until arr.length()).map { i ->
                val obj = arr.getJSONObject(i)
                // Entries are matched to lines by position: if the reply has 4 entries for 3
                // lines, the fourth entry without "raw" gets "". A suggestion missing from an
                // entry defaults to its raw text.
                val raw = obj.optString("raw", fallback.getOrElse(i) { "" })
                val sugg = obj.optString("suggestion", raw)
                raw to sugg
            }
        } catch (e: Exception) {
            // Any malformed reply leaves each line as its own search term.
            fallback.map { it to it }
        }
    }

    private fun renderRows(items: List<Pair<String, String>>) {
        binding.loadingGroup.visibility = View.GONE
        binding.scrollGroup.visibility = View.VISIBLE
        binding.btnContinue.visibility = View.VISIBLE
        binding.itemsContainer.removeAllViews()
        // Views and rows are cleared together so their order and contents stay in step.
        rows.clear()

        items.forEach { (raw, suggestion) ->
            val card = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundResource(R.drawable.bg_pantry_card)
                setPadding(dp(14), dp(12), dp(14), dp(12))
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = dp(10) }
            }

            val original = TextView(this).apply {
                text = raw
                textSize = 12f
                setTextColor(getColor(R.color.pantry_muted))
            }

            val hint = TextView(this).apply {
                text = "Search as"
                textSize = 10f
                letterSpacing = 0.12f
                setTextColor(getColor(R.color.pantry_sand))
                setPadding(0, dp(8), 0, dp(2))
            }

            val editRow = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
            }

            val edit = EditText(this).apply {
                setText(suggestion)
                textSize = 15f
                setTextColor(getColor(R.color.pantry_ink))
                setPadding(0, dp(4), dp(8), dp(4))
                // Removing the background drops the default underline so the field blends into the
                // card.
                background = null
                // Zero width with weight 1 lets the field take all the width the checkbox leaves.
                layoutParams = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
                )
            }

            val confirm = CheckBox(this).apply {
                // Every suggestion starts included; the user unticks items to drop them.
                isChecked = true
                contentDescription = "Include this item"
            }

            editRow.addView(edit)
            editRow.addView(confirm)

            card.addView(original)
            card.addView(hint)
            card.addView(editRow)
            binding.itemsContainer.addView(card)

            rows.add(Row(raw, edit, confirm))
        }
    }

    /**
     * Only the edited terms are sent on; the raw lines are not passed to the next screen.
     */
    private fun onContinue() {
        // Only confirmed rows; blank edits are dropped
        val confirmed = rows.filter { it.confirm.isChecked }
            .map { it.edit.text.toString().trim() }
            .filter { it.isNotEmpty() }

        if (confirmed.isEmpty()) {
            android.widget.Toast.makeText(
                this,
                "Tick at least one item to continue.",
                android.widget.Toast.LENGTH_SHORT
            ).show()
            return
        }

        startActivity(Intent(this, ShopCompareActivity::class.java).apply {
            // The terms travel as a String array under the "items" extra.
            putExtra("items", confirmed.toTypedArray())
        })
    }

    /**
     * Truncates after scaling, so with a density of 2.75, dp(14) gives 38.5, which becomes 38
     * pixels.
     */
    private fun dp(dp: Int): Int =
        (dp * resources.displayMetrics.density).toInt()
}
