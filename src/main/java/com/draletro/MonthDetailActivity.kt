/*
 * Shows one month of spending, built only from the receipts JSON handed over in the launching
 * intent, and lets the user delete receipts or open a receipt image through the backend. The
 * receipts list is the single source of state: render() reads it to fill every section, deletes
 * shrink it, and its ids are saved so a recreated screen drops receipts that were already deleted.
 * Network calls run on the IO dispatcher inside lifecycleScope, and their results are applied back
 * on the main thread. deleteOnServer and fetchImageUrl both read the account email from the
 * "user_prefs" shared preferences and pass each connection to Auth.apply.
 */
package com.draletro

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.draletro.databinding.ActivityMonthDetailBinding
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Month overview.
 *
 * Receives the month's receipts as JSON and derives everything from them. Shows:
 *  - month total card
 *  - spend by store (bar breakdown)
 *  - top items of the month
 *  - quick insights (most visited, biggest receipt)
 *  - every receipt for the month as a detailed history card
 */
class MonthDetailActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMonthDetailBinding

    /**
     * Base address that "/spend/delete" and "/spend/image" are appended to.
     */
    private val serverBase = "https://spend-api.example"
    private var monthLabel = "Month"
    /**
     * Mutable, because a successful delete removes entries and then calls render() again; its ids
     * are also what onSaveInstanceState stores.
     */
    private val receipts = mutableListOf<SpendData.Receipt>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMonthDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = ""
        // Deferred with post, so the icon and back-navigation listener are set on a later pass of
        // the main thread, after onCreate has returned.
        binding.toolbar.post {
            binding.toolbar.navigationIcon =
                ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_cream)
            binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        }

        monthLabel = intent.getStringExtra("month_label") ?: "Month"
        // Falls back to a JSON object with an empty "receipts" array, so a missing extra renders
        // an empty month rather than failing.
        val json = intent.getStringExtra("receipts_json") ?: "{\"receipts\":[]}"

        receipts.clear()
        // Any exception thrown while parsing yields an empty list. The intent extra always carries
        // the month as it was at launch, so without the id filter below, receipts deleted before
        // recreation would reappear.
        receipts.addAll(runCatching { SpendData.parseReceipts(json) }.getOrDefault(emptyList()))
        // On recreation, keep only the receipts that were still present before.
        savedInstanceState?.getIntArray("kept_receipt_ids")?.let { kept ->
            receipts.retainAll { it.id in kept }
        }

        render()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // An empty list saves an empty array, so after recreation retainAll also leaves an empty
        // list.
        outState.putIntArray("kept_receipt_ids", receipts.map { it.id }.toIntArray())
    }

    private fun render() {
        binding.tvMonthLabel.text = monthLabel.uppercase()

        val total = receipts.sumOf { it.total }
        binding.tvMonthTotal.text = "£" + SpendData.money(total)

        val count = receipts.size
        // The count check avoids a Double division by zero, which would give NaN. Example: totals
        // of 20, 30 and 40 give 90 / 3 = 30.0.
        val average = if (count > 0) total / count else 0.0
        val visits = SpendData.storeVisits(receipts)
        // "—" is a placeholder for no visits; the check below compares against it to leave out the
        // "most at" suffix. The first entry returned by storeVisits is treated as the top store.
        val topStore = visits.firstOrNull()?.first ?: "—"
        binding.tvMonthSub.text =
            "$count shop${if (count == 1) "" else "s"} · avg £${SpendData.money(average)}" +
                if (topStore != "—") " · most at $topStore" else ""

        renderStoreBreakdown(receipts, total)
        renderTopItems(receipts)
        renderInsights(receipts, visits)
        renderReceiptList(receipts)
    }

    /** Horizontal bar per store, scaled against the store with the highest spend. */
    private fun renderStoreBreakdown(receipts: List<SpendData.Receipt>, total: Double) {
        binding.storeBreakdown.removeAllViews()
        val density = resources.displayMetrics.density
        val stores = SpendData.storeTotals(receipts)
        // Floored at 0.01 so the division below stays finite even when there are no stores or
        // every store total is zero.
        val max = (stores.maxOfOrNull { it.second } ?: 0.0).coerceAtLeast(0.01)

        stores.forEachIndexed { index, (store, storeTotal) ->
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Spacing goes between rows only; the last row gets no bottom margin.
                    bottomMargin = if (index < stores.size - 1) (12 * density).toInt() else 0
                }
            }

            // Label row: store name ...... amount
            val labelRow = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
            }
            val name = TextView(this).apply {
                text = store
                textSize = 13f
                setTextColor(ContextCompat.getColor(this@MonthDetailActivity, R.color.pantry_ink))
                layoutParams =
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            }
            val amount = TextView(this).apply {
                text = "£" + SpendData.money(storeTotal)
                textSize = 13f
                setTextColor(ContextCompat.getColor(this@MonthDetailActivity, R.color.pantry_ink))
            }
            labelRow.addView(name)
            labelRow.addView(amount)

            // Two-part bar via weights: filled share vs remainder.
            val botBar = LinearLayout(this).apply {
                setBackgroundColor(
                    ContextCompat.getColor(this@MonthDetailActivity, R.color.pantry_warm)
                )
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (6 * density).toInt()
                ).apply { topMargin = (4 * density).toInt() }
            }
            // Example: a store total of 50 against a max of 200 gives 0.25. A total of 2 gives
            // 0.01, which is raised to 0.05 so a visible sliver still shows. The filled and rest
            // weights always add up to 1.
            val fraction = (storeTotal / max).coerceIn(0.05, 1.0)
            val filled = View(this).apply {
                setBackgroundColor(
                    ContextCompat.getColor(
                        this@MonthDetailActivity,
                        if (index == 0) R.color.pantry_ink else R.color.pantry_sand
                    )
                )
                layoutParams = LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, fraction.toFloat()
                )
            }
            val rest = View(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, (1.0 - fraction).toFloat()
                )
            }
            botBar.addView(filled)
            botBar.addView(rest)

            row.addView(labelRow)
            row.addView(botBar)
            binding.storeBreakdown.addView(row)
        }
    }

    /** Top 6 items across the whole month. */
    private fun renderTopItems(receipts: List<SpendData.Receipt>) {
        binding.topItems.removeAllViews()
        val density = resources.displayMetrics.density
        // SpendData.topItems(...) is cut to its first six entries; if there are fewer, all of them
        // are shown.
        val items = SpendData.topItems(receipts).take(6)

        if (items.isEmpty()) {
            binding.topItems.addView(TextView(this).apply {
                text = "No itemised data for this month."
                textSize = 13f
                setTextColor(ContextCompat.getColor(this@MonthDetailActivity, R.color.pantry_muted))
                setPadding(
                    (10 * density).toInt(), (10 * density).toInt(),
                    (10 * density).toInt(), (10 * density).toInt()
                )
            })
            return
        }

        items.forEachIndexed { index, (name, total) ->
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
                setPadding(
                    (10 * density).toInt(), (9 * density).toInt(),
                    (10 * density).toInt(), (9 * density).toInt()
                )
                // Explicit layout params are set only on rows other than the last; the last row
                // gets whatever default addView supplies.
                if (index < items.size - 1) {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                }
            }
            row.addView(TextView(this).apply {
                text = name
                textSize = 14f
                setTextColor(ContextCompat.getColor(this@MonthDetailActivity, R.color.pantry_ink))
                layoutParams =
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            })
            row.addView(TextView(this).apply {
                text = "£" + SpendData.money(total)
                textSize = 14f
                setTextColor(ContextCompat.getColor(this@MonthDetailActivity, R.color.pantry_ink))
                typeface = Typeface.create("serif", Typeface.BOLD)
            })
            binding.topItems.addView(row)
            // A 1dp divider is added between rows, never after the final row.
            if (index < items.size - 1) {
                binding.topItems.addView(View(this).apply {
                    setBackgroundColor(
                        ContextCompat.getColor(this@MonthDetailActivity, R.color.pantry_div)
                    )
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (1 * density).toInt()
                    )
                })
            }
        }
    }

    /** Quick insights: most-visited store and the biggest single receipt. */
    private fun renderInsights(receipts: List<SpendData.Receipt>, visits: List<Pair<String, Int>>) {
        val topStore = visits.firstOrNull()
        binding.tvMostVisited.text = topStore?.first ?: "—"
        binding.tvMostVisitedSub.text = if (topStore != null)
            "${topStore.second} visit${if (topStore.second == 1) "" else "s"}" else ""

        // Null only when there are no receipts, in which case the amount shows a dash.
        val biggest = receipts.maxByOrNull { it.total }
        if (biggest != null) {
            binding.tvBiggest.text = "£" + SpendData.money(biggest.total)
            // A receipt without a date produces an empty day, so the subtitle ends with "Store ·
            // ".
            val day = biggest.date?.let { SimpleDateFormat("d MMM", Locale.UK).format(it) } ?: ""
            val where = biggest.store.ifBlank { "Receipt" }
            binding.tvBiggestSub.text = "$where · $day"
        } else {
            binding.tvBiggest.text = "—"
        }
    }

    /** Every receipt for the month, newest first, each as a detail card. */
    private fun renderReceiptList(list: List<SpendData.Receipt>) {
        binding.receiptList.removeAllViews()
        val density = resources.displayMetrics.density
        val fmt = SimpleDateFormat("d MMM yyyy", Locale.UK)

        if (list.isEmpty()) {
            binding.receiptList.addView(TextView(this).apply {
                text = "No receipts left this month."
                textSize = 13f
                setTextColor(ContextCompat.getColor(this@MonthDetailActivity, R.color.pantry_muted))
                setPadding(0, (8 * density).toInt(), 0, 0)
            })
            return
        }

        // Receipts with no date sort as time 0, which places them after every dated receipt.
        val sorted = list.sortedByDescending { it.date?.time ?: 0L }
        sorted.forEach { receipt ->
            val card = layoutInflater.inflate(
                R.layout.item_receipt_detail, binding.receiptList, false
            )
            val store = receipt.store.ifBlank { "Receipt" }
            // The avatar is the store name's first character, uppercased; an unnamed receipt falls
            // back to "Receipt" and shows "R".
            card.findViewById<TextView>(R.id.tvAvatar).text = store.take(1).uppercase()
            card.findViewById<TextView>(R.id.tvStore).text = store
            val dateStr = receipt.date?.let { fmt.format(it) }.orEmpty()
            card.findViewById<TextView>(R.id.tvDate).text =
                "$dateStr · ${receipt.items.size} item${if (receipt.items.size == 1) "" else "s"}"
            card.findViewById<TextView>(R.id.tvTotal).text = "£" + SpendData.money(receipt.total)

            // "For" — the shopping list it belongs to where known.
            val listTag = card.findViewById<TextView>(R.id.tvListTag)
            if (receipt.listName.isNotBlank()) {
                listTag.text = "For: " + receipt.listName
                listTag.visibility = View.VISIBLE
            } else {
                listTag.visibility = View.GONE
            }

            val itemsView = card.findViewById<TextView>(R.id.tvItems)
            if (receipt.items.isEmpty()) {
                itemsView.visibility = View.GONE
            } else {
                // One bullet line per item, joined with newlines, giving each item's name and
                // formatted total.
                itemsView.text = receipt.items.joinToString("\n") { line ->
                    "• ${line.name} — £${SpendData.money(line.total)}"
                }
            }

            // Each card's listener captures its own receipt, so the confirmation dialog and the
            // delete act on that receipt's id.
            card.findViewById<ImageButton>(R.id.btnDelete).setOnClickListener {
                confirmDelete(receipt)
            }

            // "Show receipt" — opens the receipt image fetched from the backend.
            val showBtn = card.findViewById<TextView>(R.id.btnShowReceipt)
            if (receipt.hasImage) {
                showBtn.visibility = View.VISIBLE
                showBtn.setOnClickListener { openReceiptImage(receipt.id) }
            } else {
                showBtn.visibility = View.GONE
            }

            binding.receiptList.addView(card)
        }
    }

    private fun confirmDelete(receipt: SpendData.Receipt) {
        // The trailing space is included only when there is a store name, so the message never
        // contains a double space.
        val where = if (receipt.store.isBlank()) "" else "${receipt.store} "
        MaterialAlertDialogBuilder(this)
            .setTitle("Delete receipt?")
            .setMessage("Remove this ${where}receipt (£${SpendData.money(receipt.total)}) from your spend history? This can't be undone.")
            .setPositiveButton("Delete") { _, _ -> deleteReceipt(receipt) }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /** Deletes a receipt from the account's server history and updates the view. */
    private fun deleteReceipt(receipt: SpendData.Receipt) {
        val prefs = getSharedPreferences("user_prefs", MODE_PRIVATE)
        // A blank or missing email is treated as logged out, and no request is sent.
        val email = prefs.getString("email", "") ?: ""
        if (email.isBlank()) {
            Snackbar.make(binding.root, "Please log in to manage spend history", Snackbar.LENGTH_LONG).show()
            return
        }

        lifecycleScope.launch {
            // The request runs on the IO dispatcher, and execution resumes on the main thread
            // before the list and views are touched. lifecycleScope cancels the coroutine if the
            // activity is destroyed.
            val ok = withContext(Dispatchers.IO) { deleteOnServer(email, receipt.id) }
            if (ok) {
                // Removal is by id, so the local list matches what was deleted on the server.
                receipts.removeAll { it.id == receipt.id }
                if (receipts.isEmpty()) {
                    Snackbar.make(binding.root, "Receipt deleted", Snackbar.LENGTH_SHORT).show()
                    // Once the last receipt is gone, the activity closes after 700 ms, which
                    // leaves the "Receipt deleted" snackbar briefly visible instead of drawing an
                    // empty month.
                    binding.root.postDelayed({ finish() }, 700)
                } else {
                    render()
                    Snackbar.make(binding.root, "Receipt deleted", Snackbar.LENGTH_SHORT).show()
                }
            } else {
                Snackbar.make(binding.root, "Couldn't delete — try again", Snackbar.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Returns true only when the response code is exactly 200. Any exception is logged and
     * reported as false, which shows the "try again" snackbar.
     */
    private fun deleteOnServer(email: String, id: Int): Boolean {
        return try {
            val body = JSONObject().apply {
                put("email", email)
                put("id", id)
            }
            val conn = (URL("$serverBase/spend/delete").openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                setRequestProperty("Content-Type", "application/json")
                doOutput = true
                connectTimeout = 15_000
                readTimeout = 15_000
            }
            // Auth.apply receives the connection before the body is written and before the
            // response code is read.
            Auth.apply(conn)
            try {
                // The JSON body holds the email and the numeric id. Reading responseCode sends the
                // request and waits for the reply, and the finally block disconnects on both
                // success and failure.
                conn.outputStream.use { it.write(body.toString().toByteArray()) }
                conn.responseCode == HttpURLConnection.HTTP_OK
            } finally {
                conn.disconnect()
            }
        } catch (e: Exception) {
            Log.e("MonthDetail", "delete: ${e.message}")
            false
        }
    }

    /** Asks the backend for this receipt's image URL and opens it full-screen. */
    private fun openReceiptImage(id: Int) {
        val prefs = getSharedPreferences("user_prefs", MODE_PRIVATE)
        val email = prefs.getString("email", "") ?: ""
        if (email.isBlank()) {
            Snackbar.make(binding.root, "Please log in to view receipts", Snackbar.LENGTH_LONG).show()
            return
        }

        Snackbar.make(binding.root, "Loading receipt…", Snackbar.LENGTH_SHORT).show()
        lifecycleScope.launch {
            val url = withContext(Dispatchers.IO) { fetchImageUrl(email, id) }
            // A null or blank URL covers every failure path of fetchImageUrl, and each one ends in
            // the error snackbar.
            if (!url.isNullOrBlank()) {
                startActivity(
                    Intent(this@MonthDetailActivity, ReceiptImageActivity::class.java)
                        .putExtra("url", url)
                )
            } else {
                Snackbar.make(binding.root, "Couldn't load the receipt image", Snackbar.LENGTH_LONG).show()
            }
        }
    }

    /** GET /spend/image?email=…&id=… → the image URL, or null on any failure. */
    private fun fetchImageUrl(email: String, id: Int): String? {
        return try {
            // The email is URL-encoded because it goes into the query string; the integer id is
            // inserted without encoding.
            val encEmail = URLEncoder.encode(email, "UTF-8")
            val conn = (URL("$serverBase/spend/image?email=$encEmail&id=$id")
                .openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = 15_000
                readTimeout = 15_000
            }
            Auth.apply(conn)
            val text = try {
                // Any 2xx status is accepted here, unlike deleteOnServer, which requires exactly
                // 200.
                val ok = conn.responseCode in 200..299
                if (!ok) {
                    // This return exits fetchImageUrl entirely, and the finally block still
                    // disconnects.
                    return null
                }
                conn.inputStream.bufferedReader().use { it.readText() }
            } finally {
                conn.disconnect()
            }
            // A missing or blank "url" field becomes null. Malformed JSON throws, and the catch
            // below also turns that into null.
            JSONObject(text).optString("url", "").ifBlank { null }
        } catch (e: Exception) {
            Log.e("MonthDetail", "fetchImageUrl: ${e.message}")
            null
        }
    }
}
