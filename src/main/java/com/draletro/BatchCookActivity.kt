/*
 * Shows batch-cook recipes for one of two scopes, loaded on a background thread and then filtered
 * by cuisine on the device. load() fetches the list for the current scope and stores it in all on
 * the UI thread. buildChips() and render() then build the visible chips and rows from all and
 * cuisineFilter, and switching scope resets the filter and reloads. RecipeAdapter binds each row
 * and starts a thumbnail load; the row's cuisine key is stored in the ImageView tag so a late
 * bitmap cannot land on a recycled row. Tapping a row fetches its details and passes them to
 * BatchCook.openRecipe.
 */
package com.draletro

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.draletro.meals.BatchCook
import com.draletro.meals.BatchRecipe
import com.draletro.meals.MealsApi
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Batch Cook screen which lists batch-cook recipes (freezable or all), opens recipe details,
 * and loads recipe hero images.
 */
class BatchCookActivity : AppCompatActivity() {

    /**
     * Created during construction, before rv exists; onCreate attaches it to the RecyclerView.
     */
    private val adapter = RecipeAdapter()
    private lateinit var rv: RecyclerView
    private lateinit var chips: LinearLayout
    private lateinit var chipsScroll: HorizontalScrollView
    private lateinit var count: TextView
    private lateinit var progress: ProgressBar
    private lateinit var tabFreezable: TextView
    private lateinit var tabAll: TextView

    /**
     * Sent to MealsApi.batchCook and compared with "freezable" or "all" for tab styling and the
     * count label.
     */
    private var scope = "freezable"
    /**
     * "All" means no cuisine filter; any other value must equal a recipe's cuisine exactly to
     * match in render().
     */
    private var cuisineFilter = "All"
    /**
     * Full unfiltered list for the current scope; chips, picker and render all derive from it.
     */
    private var all: List<BatchRecipe> = emptyList()

    /**
     * Read and written only on the main thread: lookups in loadThumb, writes inside
     * withContext(Dispatchers.Main).
     */
    private val heroCache = HashMap<String, Bitmap>()
    /**
     * heroUrl appends the recipeId and ".jpg" to this base.
     */
    private val heroStorage = "https://storage.example/storage/v1/object/public/recipe-heroes/"

    // ───────────────────────────── lifecycle ─────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_cook)

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }

        rv = findViewById(R.id.rvRecipes)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        rv.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        chipsScroll = findViewById(R.id.chipsScroll)
        chips = findViewById(R.id.llChips)
        count = findViewById(R.id.tvCount)
        progress = findViewById(R.id.pbLoading)
        tabFreezable = findViewById(R.id.tabFreezable)
        tabAll = findViewById(R.id.tabAll)

        tabFreezable.setOnClickListener { setScope("freezable") }
        tabAll.setOnClickListener { setScope("all") }
        // Initial styling matches the default scope "freezable".
        styleTab(tabFreezable, true)
        styleTab(tabAll, false)

        load()
    }

    private fun setScope(s: String) {
        // Tapping the active tab again does nothing, so the current cuisine filter survives.
        if (s == scope) return
        scope = s
        // Reset because the chosen cuisine may not appear in the other scope's list.
        cuisineFilter = "All"
        styleTab(tabFreezable, s == "freezable")
        styleTab(tabAll, s == "all")
        load()
    }

    private fun load() {
        // Old rows, chips and count are cleared so stale data is not shown while the request runs.
        progress.visibility = View.VISIBLE
        adapter.submit(emptyList())
        chips.removeAllViews()
        count.text = ""
        // Captures the scope this request is for, so callbacks can tell whether it is still
        // current.
        val requested = scope
        Thread {
            try {
                val json = MealsApi.batchCook(requested)
                val list = BatchCook.parseList(json)
                runOnUiThread {
                    // If the tab changed during the fetch, this result is dropped: switching from
                    // Freezable to All and then receiving the freezable response leaves the screen
                    // for the "all" load.
                    if (requested != scope) return@runOnUiThread
                    progress.visibility = View.GONE
                    all = list
                    buildChips()
                    render()
                }
            } catch (e: Exception) {
                runOnUiThread {
                    if (requested != scope) return@runOnUiThread
                    progress.visibility = View.GONE
                    Snackbar.make(rv, "Couldn't load recipes: ${e.message}", Snackbar.LENGTH_LONG).show()
                }
            }
        }.start()
    }

    // ───────────────────────── filter chips ─────────────────────────────

    private fun buildChips() {
        chips.removeAllViews()
        // Blank cuisines never get a chip.
        val cuisines = all.map { it.cuisine }.filter { it.isNotBlank() }
        val freq = cuisines.groupingBy { it }.eachCount()
        chipsScroll.visibility = if (freq.isNotEmpty()) View.VISIBLE else View.GONE
        if (freq.isEmpty()) return

        // Sorted by count descending, then by name. Example: {Thai:4, Indian:4, Greek:2, Irish:1}
        // gives Indian, Thai, Greek.
        val top = freq.entries.sortedWith(compareByDescending<Map.Entry<String, Int>> { it.value }.thenBy { it.key })
            .map { it.key }.take(3)
        // The linked set keeps "All" first and drops duplicates. It appends the current selection
        // when it was picked from the dialog and is not among the top three.
        val show = linkedSetOf("All").apply {
            addAll(top)
            if (cuisineFilter != "All") add(cuisineFilter)
        }
        for (c in show) {
            // Rebuilding the chips moves the highlight to the chip just tapped.
            addChip(c, c == cuisineFilter) {
                cuisineFilter = c
                buildChips(); render()
            }
        }
        // Never highlighted; it opens the full cuisine list.
        addChip("More ▾", false) { showCuisinePicker() }
    }

    private fun addChip(label: String, on: Boolean, onClick: () -> Unit) {
        val v = TextView(this).apply {
            text = label
            textSize = 12f
            // A selected chip has light text on a dark fill, and an unselected one has muted text
            // with an outline.
            setTextColor(Color.parseColor(if (on) "#F7F5F0" else "#7A786F"))
            background = if (on) rounded("#1A1A18", 20) else outlined("#D9D5CC", 20)
            setPadding(dp(12), dp(6), dp(12), dp(6))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { marginEnd = dp(7) }
            setOnClickListener { onClick() }
        }
        chips.addView(v)
    }

    private fun showCuisinePicker() {
        // Every distinct non-blank cuisine, sorted alphabetically, shown after "All".
        val cuisines = all.map { it.cuisine }.filter { it.isNotBlank() }.distinct().sorted()

        val view = layoutInflater.inflate(R.layout.dialog_cuisine_picker, null)
        val etSearch = view.findViewById<EditText>(R.id.cuisineSearch)
        val lvList = view.findViewById<ListView>(R.id.cuisineList)

        val items = mutableListOf("All")
        items.addAll(cuisines)
        // This local adapter shadows the activity's RecyclerView adapter inside this method.
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, items)
        lvList.adapter = adapter

        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle("Choose a cuisine")
            .setView(view)
            .setNegativeButton("Cancel", null)
            .create()

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The ArrayAdapter filter narrows the visible items, so list positions then refer
                // to the filtered list.
                adapter.filter.filter(s)
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        lvList.setOnItemClickListener { _, _, position, _ ->
            val selected = adapter.getItem(position)
            if (selected != null) {
                cuisineFilter = selected
                buildChips()
                render()
                dialog.dismiss()
            }
        }

        dialog.show()
    }

    // ─────────────────────────── render ─────────────────────────────────

    private fun render() {
        // Filters the stored list each time; nothing is fetched again.
        val shown = all.filter { cuisineFilter == "All" || it.cuisine == cuisineFilter }
        // Example: one freezable recipe filtered to Thai gives "1 freezer-friendly recipe · Thai",
        // and three unfiltered recipes in the all scope give "3 recipes".
        count.text = "${shown.size} ${if (scope == "freezable") "freezer-friendly " else ""}${if (shown.size == 1) "recipe" else "recipes"}" +
            (if (cuisineFilter != "All") " · $cuisineFilter" else "")
        adapter.submit(shown)
        // A new filter result starts from the first row.
        rv.scrollToPosition(0)
    }

    private fun open(id: String) {
        Snackbar.make(rv, "Opening…", Snackbar.LENGTH_SHORT).show()
        Thread {
            try {
                // Fetch and parse run off the main thread, and the recipe screen is opened back on
                // the UI thread.
                val detail = BatchCook.parseDetail(MealsApi.batchCookDetail(id))
                runOnUiThread { BatchCook.openRecipe(this, detail) }
            } catch (e: Exception) {
                runOnUiThread { Snackbar.make(rv, "Couldn't open: ${e.message}", Snackbar.LENGTH_LONG).show() }
            }
        }.start()
    }

    // ─────────────────────────── adapter ────────────────────────────────

    inner class VH(val card: View) : RecyclerView.ViewHolder(card) {
        val name: TextView = card.findViewById(R.id.tvMealCardName)
        val time: TextView = card.findViewById(R.id.tvMealCardTime)
        val cal: TextView = card.findViewById(R.id.tvMealCardCal)
        val img: ImageView = card.findViewById(R.id.ivMealCardImage)
        val pb: View = card.findViewById(R.id.pbMealCardImage)
        val tags: LinearLayout = card.findViewById(R.id.llMealCardTags)
    }

    inner class RecipeAdapter : RecyclerView.Adapter<VH>() {
        private var items: List<BatchRecipe> = emptyList()
        fun submit(list: List<BatchRecipe>) { items = list; notifyDataSetChanged() }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_meal_card, parent, false))
        override fun getItemCount() = items.size
        override fun onBindViewHolder(h: VH, position: Int) {
            val r = items[position]
            h.name.text = r.name
            h.time.text = formatTime(r.timeMinutes)
            h.cal.text = "${r.caloriesPerServing} kcal"
            loadThumb(h, r)

            h.tags.removeAllViews()
            // Capitalises dishType or falls back to cuisine. distinct() collapses equal values:
            // cuisine "Thai" with dishType "curry" gives tags Thai and Curry, while a blank
            // dishType gives only Thai.
            val dish = (if (r.dishType.isNotBlank()) r.dishType.replaceFirstChar { it.uppercase() } else r.cuisine)
            listOf(r.cuisine, dish).filter { it.isNotBlank() }.distinct().take(2).forEach { t ->
                h.tags.addView(smallTag(t))
            }
            // Set on every bind so a recycled card opens the recipe it now shows.
            h.card.setOnClickListener { open(r.recipeId) }
        }
    }

    // ───────────────────────────── image ────────────────────────────────

    private fun heroUrl(r: BatchRecipe): String = when {
        // An absolute imageUrl wins. Otherwise the stored image is found by id; with neither, the
        // URL is empty.
        r.imageUrl.isNotBlank() && r.imageUrl.startsWith("http") -> r.imageUrl
        r.recipeId.isNotBlank() -> heroStorage + r.recipeId + ".jpg"
        else -> ""
    }

    /**
     * The original URL is URL-encoded and passed as a query parameter to the proxy.
     */
    private fun proxied(url: String): String =
        "https://image-proxy.example/image-proxy?url=" +
            URLEncoder.encode(url, "UTF-8")

    private fun loadThumb(h: VH, r: BatchRecipe) {
        // Uses the name when recipeId is blank; cache and tag share this key.
        val key = r.recipeId.ifBlank { r.name }
        h.img.tag = key
        // Clears the previous bitmap so a recycled view doesn't flash the old image.
        h.img.setImageDrawable(null)
        val cached = heroCache[key]
        if (cached != null) { h.img.setImageBitmap(cached); h.pb.visibility = View.GONE; return }
        h.pb.visibility = View.VISIBLE
        val url = heroUrl(r)
        CoroutineScope(Dispatchers.IO).launch {
            // Tries a direct fetch first and retries through the proxy only when that returns
            // null.
            val b = fetchBitmap(url)
                ?: try { fetchBitmap(proxied(url)) } catch (e: Exception) { null }
            withContext(Dispatchers.Main) {
                // Cached even if the row was recycled meanwhile, so a later bind hits the cache.
                if (b != null) heroCache[key] = b
                // The bitmap is set and the spinner hidden only if the view still shows this key.
                // On failure the spinner hides and the image stays empty.
                if (h.img.tag == key) { if (b != null) h.img.setImageBitmap(b); h.pb.visibility = View.GONE }
            }
        }
    }

    private fun fetchBitmap(urlStr: String): Bitmap? {
        var conn: HttpURLConnection? = null
        return try {
            conn = URL(urlStr).openConnection() as HttpURLConnection
            // Timeouts are in milliseconds: 8 s to connect and 12 s to read.
            conn.connectTimeout = 8000
            conn.readTimeout = 12000
            conn.instanceFollowRedirects = true
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; PantryApp/1.0)")
            // Only HTTP 200 is decoded. decodeStream returns null for data it cannot decode, which
            // sends loadThumb to the proxy.
            if (conn.responseCode == 200) conn.inputStream.use { BitmapFactory.decodeStream(it) } else null
        } catch (e: Exception) {
            null
        } finally {
            // Runs on success and on failure alike.
            conn?.disconnect()
        }
    }

    // ───────────────────────────── helpers ──────────────────────────────

    private fun styleTab(tv: TextView, on: Boolean) {
        tv.setTextColor(Color.parseColor(if (on) "#F7F5F0" else "#7A786F"))
        tv.background = if (on) rounded("#1A1A18", 10) else outlined("#D9D5CC", 10)
    }

    private fun smallTag(text: String) = TextView(this).apply {
        this.text = text
        textSize = 9f
        isSingleLine = true
        setTextColor(getColor(R.color.pantry_muted))
        setBackgroundResource(R.drawable.bg_meal_tag)
        // Padding and margin here are raw pixels, not converted through dp() as the chips are.
        setPadding(10, 4, 10, 4)
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { marginEnd = 6 }
    }

    /**
     * 95 gives "1h 35m", 60 gives "1h 0m", and 45 gives "45 min".
     */
    private fun formatTime(min: Int) = if (min >= 60) "${min / 60}h ${min % 60}m" else "$min min"

    private fun rounded(hex: String, r: Int) = GradientDrawable().apply {
        setColor(Color.parseColor(hex)); cornerRadius = dp(r).toFloat()
    }

    private fun outlined(hex: String, r: Int) = GradientDrawable().apply {
        setColor(Color.TRANSPARENT); cornerRadius = dp(r).toFloat(); setStroke(dp(1), Color.parseColor(hex))
    }

    /**
     * Converts dp to pixels and truncates: at density 2.75, dp(7) is 19.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()
}
