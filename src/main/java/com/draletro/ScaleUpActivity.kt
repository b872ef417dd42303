package com.draletro

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.draletro.databinding.ActivityScaleUpBinding
import com.draletro.meals.CookOnce
import com.draletro.meals.HeroImages
import com.draletro.meals.MealsApi
import com.draletro.meals.Spinoff
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Scale-up helper
 * ---------------
 * Lists the recipes the user saved in "Saved Meals", plus a second section
 * for the saved CookOnce base recipes -- each of those showing up to four of
 * its saved spin-off dishes as a mini collage. Tapping a card opens
 * [ScaleResultActivity] so the user can change the servings. A search field
 * filters the Saved Meals list in place.
 */
class ScaleUpActivity : AppCompatActivity() {

    private lateinit var binding: ActivityScaleUpBinding
    private val base = "https://api.pantry.example"

    private val allMeals = arrayListOf<JSONObject>()
    // In-memory hero bitmap cache, keyed by meal name.
    private val heroCache: MutableMap<String, Bitmap?> = Collections.synchronizedMap(HashMap())

    private val heroStorage =
        "https://media.pantry.example/storage/v1/object/public/recipe-heroes/"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScaleUpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_cream)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // Local search within Saved Meals -- instant filtering, no network.
        binding.searchField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs on every edit; allMeals is empty until the list loads, so typing early shows
            // only the no-match message.
            override fun afterTextChanged(s: Editable?) = renderFiltered()
        })
    }

    /**
     * Both lists reload on every return to this screen, so each load clears its own container
     * before refilling it.
     */
    override fun onResume() {
        super.onResume()
        loadMeals()
        loadCookOnce()
    }

    /**
     * Converts dp to pixels, truncating; at density 2.0, dp(18) is 36 px.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()
    private fun userEmail(): String =
        getSharedPreferences("user_prefs", MODE_PRIVATE).getString("email", "") ?: ""

    // ---- Load from server ----
    private fun loadMeals() {
        val email = userEmail()
        // Clears the old cards and hides the search field until a non-empty list arrives.
        binding.mealsContainer.removeAllViews()
        binding.emptyState.visibility = View.GONE
        binding.searchField.visibility = View.GONE
        binding.loading.visibility = View.VISIBLE

        // With no stored email neither request is sent; loadCookOnce returns early on the same
        // check.
        if (email.isBlank()) {
            binding.loading.visibility = View.GONE
            binding.emptyState.text = "Please log in to use the scale-up helper."
            binding.emptyState.visibility = View.VISIBLE
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            var meals: JSONArray? = null
            try {
                val encoded = URLEncoder.encode(email, "UTF-8")
                val conn = (URL("$base/saved-meals/list?email=$encoded").openConnection() as HttpURLConnection).apply {
                    requestMethod = "GET"; connectTimeout = 15000; readTimeout = 20000; Auth.apply(this)
                }
                // A non-200 reply or unparseable body leaves meals null, which ingestMeals shows
                // as a load failure.
                try {
                    if (conn.responseCode == 200) {
                        val body = conn.inputStream.bufferedReader().use { it.readText() }
                        // A body without a "meals" array is also treated as a load failure.
                        meals = JSONObject(body).optJSONArray("meals")
                    }
                } finally {
                    conn.disconnect()
                }
            } catch (_: Exception) {
                meals = null
            }
            withContext(Dispatchers.Main) {
                binding.loading.visibility = View.GONE
                ingestMeals(meals)
            }
        }
    }

    // `meals` is the raw "meals" array from the server. Each entry may carry
    // its recipeId directly or inside its "meal" object.
    internal fun ingestMeals(meals: JSONArray?) {
        // Rebuilds from scratch, so a reload never duplicates cards.
        allMeals.clear()
        binding.mealsContainer.removeAllViews()
        if (meals == null) {
            binding.emptyState.text = "Couldn't load your saved meals. Check your connection and try again."
            binding.emptyState.visibility = View.VISIBLE
            return
        }
        for (i in 0 until meals.length()) {
            // Non-object entries are skipped.
            val item = meals.optJSONObject(i) ?: continue
            // Entries with a "co-ai-" recipeId are left out of the plain
            // saved meals list.
            val rid = item.optString("recipeId").ifBlank { item.optJSONObject("meal")?.optString("recipeId") ?: "" }
            // The recipeId is read from the entry first, then from its "meal" object; entries with
            // neither are kept.
            if (rid.startsWith("co-ai-")) continue
            allMeals.add(item)
        }
        if (allMeals.isEmpty()) {
            binding.searchField.visibility = View.GONE
            // Don't wipe the CookOnce section if it already loaded --
            // loadMeals() and loadCookOnce() run concurrently and this can
            // resolve either first. Only show the "no saved meals" empty
            // state if there's also no CookOnce content to show.
            if (binding.cookOnceContainer.childCount == 0) {
                binding.emptyState.text = "No saved meals yet. Go to Meals → Saved Meals and save a meal first, then come back to scale it up."
                binding.emptyState.visibility = View.VISIBLE
            }
            return
        }
        binding.emptyState.visibility = View.GONE
        binding.searchField.visibility = View.VISIBLE
        renderFiltered()
    }

    private fun renderFiltered() {
        // Surrounding spaces are ignored, so a query of only spaces shows the full list.
        val query = binding.searchField.text?.toString()?.trim() ?: ""
        binding.mealsContainer.removeAllViews()
        val filtered = if (query.isBlank()) allMeals
            else allMeals.filter { nameOf(it).contains(query, ignoreCase = true) }
        // A blank query with no meals leaves emptyState untouched, so the login or load-failure
        // message set earlier stays visible.
        if (filtered.isEmpty()) {
            if (query.isNotBlank()) {
                binding.emptyState.text = "No saved meals match “$query”."
                binding.emptyState.visibility = View.VISIBLE
            }
            return
        }
        binding.emptyState.visibility = View.GONE
        filtered.forEach { addCard(it) }
    }

    private fun nameOf(item: JSONObject): String {
        val meal = item.optJSONObject("meal") ?: JSONObject()
        // The nested meal name wins; the entry's own name is used only when that is blank.
        return meal.optString("name").ifBlank { item.optString("name") }
    }

    private fun addCard(item: JSONObject) {
        val m = item.optJSONObject("meal") ?: JSONObject()
        val name = m.optString("name").ifBlank { item.optString("name") }
        // A meal without "serves" is shown and scaled as serving 4.
        val serves = m.optInt("serves", 4)
        val timeMinutes = m.optInt("timeMinutes", 0)

        val card = layoutInflater.inflate(R.layout.item_scaleup_pick, binding.mealsContainer, false)
        card.findViewById<TextView>(R.id.pickTitle).text = name
        val meta = card.findViewById<TextView>(R.id.pickMeta)
        val metaParts = mutableListOf("Serves $serves")
        // Time is shown only when positive, so a missing value adds nothing to the meta line.
        if (timeMinutes > 0) metaParts.add("$timeMinutes min")
        meta.text = metaParts.joinToString(" · ")
        meta.visibility = View.VISIBLE

        loadHero(card.findViewById(R.id.pickImage), m)
        card.findViewById<View>(R.id.pickRoot).setOnClickListener { openScaler(m) }
        binding.mealsContainer.addView(card)
    }

    // ---- Hero image: stored imageUrl, else the stored hero for the recipeId,
    //      fetched through the image proxy ----
    private fun loadHero(iv: ImageView, s: JSONObject) {
        iv.setImageDrawable(null)
        iv.setBackgroundColor(getColor(R.color.pantry_sand))
        var finalUrl = s.optString("imageUrl")
        val recipeId = s.optString("recipeId")
        // A blank or non-http imageUrl falls back to the stored hero, so a recipeId "abc" gives
        // heroStorage + "abc.jpg"; with no recipeId either, no fetch runs and the sand background
        // stays.
        if (finalUrl.isBlank() || !finalUrl.startsWith("http"))
            finalUrl = if (recipeId.isNotBlank()) "$heroStorage$recipeId.jpg" else ""
        val imageQuery = s.optString("imageQuery").ifBlank { s.optString("name") }
        val desc = s.optString("description").take(100)
        val name = s.optString("name")
        // The tag is set before the fetch starts; the main-thread check below drops a bitmap if
        // this view has since been tagged with another meal's name.
        iv.tag = name
        // A cached null reads the same as a missing entry, so a meal whose earlier fetch failed is
        // fetched again on the next render rather than staying blank.
        heroCache[name]?.let { iv.setImageBitmap(it); return }

        CoroutineScope(Dispatchers.IO).launch {
            var bitmap: Bitmap? = null
            if (finalUrl.isNotBlank()) {
                // The target URL is encoded so its own query string stays inside the proxy's url
                // parameter.
                bitmap = fetchBitmap("$base/image-proxy?url=${java.net.URLEncoder.encode(finalUrl, "UTF-8")}")
            }
            heroCache[name] = bitmap
            withContext(Dispatchers.Main) {
                if (iv.tag == name && bitmap != null) iv.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Returns null on a non-200 reply, any exception, or bytes BitmapFactory can't decode.
     */
    internal fun fetchBitmap(urlStr: String): Bitmap? {
        return try {
            val conn = (URL(urlStr).openConnection() as HttpURLConnection).apply {
                connectTimeout = 8000; readTimeout = 10000; instanceFollowRedirects = true
                setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; PantryApp/1.0)")
            }
            try {
                if (conn.responseCode != 200) null
                else conn.inputStream.use { BitmapFactory.decodeStream(it) }
            } finally {
                // Disconnects even when decoding throws.
                conn.disconnect()
            }
        } catch (_: Exception) { null }
    }

    // ---- Hand the recipe to the scaler ----
    private fun openScaler(s: JSONObject) {
        val ingArr = s.optJSONArray("ingredients") ?: JSONArray()
        val name = s.optString("name")
        val serves = s.optInt("serves", 4)
        // Each ingredient becomes a string; a missing ingredients array gives an empty array,
        // which openScalerWith refuses.
        openScalerWith(name, serves, Array(ingArr.length()) { i -> ingArr.optString(i) })
    }

    // Shared launcher so the saved meal and CookOnce base recipe paths can
    // both hand the same {name, serves, ingredients} payload to the scaler.
    internal fun openScalerWith(name: String, serves: Int, ingredients: Array<String>) {
        // The scaler is never opened with an empty ingredient list.
        if (ingredients.isEmpty()) {
            Snackbar.make(binding.root, "This meal has no ingredients to scale.", Snackbar.LENGTH_SHORT).show()
            return
        }
        startActivity(
            Intent(this, ScaleResultActivity::class.java).apply {
                putExtra("meal_name", name)
                putExtra("meal_serves", serves)
                putExtra("meal_ingredients", ingredients)
            }
        )
    }

    // ====================================================================
    // CookOnce spin-offs — saved dishes grouped by their base recipe.
    // Each base renders as a hero card (mini collage of up to 4 spin-off
    // dish photos) followed by a row of small spin-off tiles; tapping a
    // spin-off opens the same scale-up flow Saved Meals uses.
    // ====================================================================

    private fun loadCookOnce() {
        val email = userEmail()
        binding.cookOnceContainer.removeAllViews()
        binding.cookOnceLabel.visibility = View.GONE
        if (email.isBlank()) return
        lifecycleScope.launch(Dispatchers.IO) {
            var bases: JSONArray? = null
            try {
                val encoded = URLEncoder.encode(email, "UTF-8")
                val conn = (URL("$base/saved-cookonce/list?email=$encoded").openConnection() as HttpURLConnection).apply {
                    requestMethod = "GET"; connectTimeout = 15000; readTimeout = 20000; Auth.apply(this)
                }
                try {
                    if (conn.responseCode == 200) {
                        val body = conn.inputStream.bufferedReader().use { it.readText() }
                        bases = JSONObject(body).optJSONArray("bases")
                    }
                } finally {
                    conn.disconnect()
                }
            } catch (_: Exception) {
                bases = null // quietly hide the section on failure
            }
            withContext(Dispatchers.Main) { renderCookOnce(bases) }
        }
    }

    // `bases` is the raw "bases" array from the server. Each entry is
    // {baseId, baseName, baseMeal, spinoffs, count}; null/empty just hides
    // the section.
    internal fun renderCookOnce(bases: JSONArray?) {
        binding.cookOnceContainer.removeAllViews()
        // On failure or no bases only the label is hidden; emptyState is left as ingestMeals set
        // it.
        if (bases == null || bases.length() == 0) {
            binding.cookOnceLabel.visibility = View.GONE
            return
        }
        binding.cookOnceLabel.visibility = View.VISIBLE
        // Hides any "no saved meals" message, since ingestMeals may have shown it before this
        // section loaded.
        binding.emptyState.visibility = View.GONE // a CookOnce base is saved content too
        // Non-object entries in bases are skipped.
        for (i in 0 until bases.length()) addBaseBlock(bases.optJSONObject(i) ?: continue)
    }

    private fun addBaseBlock(row: JSONObject) {
        val baseId = row.optString("baseId")
        val baseName = row.optString("baseName").ifBlank { "Base recipe" }
        val spinoffs = row.optJSONArray("spinoffs")
        val baseMeal = row.optJSONObject("baseMeal")
        // When "count" is absent the number of spinoffs is used, so three spinoffs and no count
        // read "3 saved spin-offs".
        val count = row.optInt("count", spinoffs?.length() ?: 0)

        // --- Base card (hero) ---
        val card = layoutInflater.inflate(R.layout.item_saved_cookonce_hero, binding.cookOnceContainer, false)
        card.findViewById<TextView>(R.id.cookOnceName).text = baseName
        val meta = card.findViewById<TextView>(R.id.cookOnceMeta)
        if (count > 0) {
            meta.text = "$count saved " + if (count == 1) "spin-off" else "spin-offs"
            meta.visibility = View.VISIBLE
        } else {
            meta.visibility = View.GONE
        }
        buildCollage(card.findViewById(R.id.cookOnceCollage), spinoffs, baseMeal)
        // No remove control on this screen -- it's a scale-up helper.
        card.findViewById<View>(R.id.cookOnceRemove).visibility = View.GONE
        // The info control opens the base recipe in the scaler.
        card.findViewById<View>(R.id.cookOnceInfo).setOnClickListener { scaleBase(baseId, baseMeal) }
        binding.cookOnceContainer.addView(card)

        // --- Spin-off tiles — compact, in a single horizontally scrolling row. ---
        if (spinoffs != null && spinoffs.length() > 0) {
            // The bottom margin spaces this row from the next base card.
            val scroll = HorizontalScrollView(this).apply {
                isHorizontalScrollBarEnabled = false
                clipToPadding = false
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { setMargins(0, 0, 0, dp(18)) }
            }
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
            }
            scroll.addView(row)
            for (i in 0 until spinoffs.length()) {
                // Entries without a "meal" object get no tile.
                val meal = spinoffs.optJSONObject(i)?.optJSONObject("meal") ?: continue
                row.addView(spinoffTile(meal))
            }
            binding.cookOnceContainer.addView(scroll)
        }
    }

    // Compact spin-off tile; tapping opens the standard scale-up flow.
    private fun spinoffTile(meal: JSONObject): View {
        // Inflated against the container only for layout params; the tile is added to the scroll
        // row by the caller.
        val tile = layoutInflater.inflate(R.layout.item_saved_spinoff_tile, binding.cookOnceContainer, false)
        tile.findViewById<TextView>(R.id.spinName).text = meal.optString("name")
        // No remove control here either -- see comment on the base card above.
        tile.findViewById<View>(R.id.spinRemove).visibility = View.GONE
        HeroImages.loadInto(
            tile.findViewById(R.id.spinImage),
            null,
            meal.optString("recipeId"),
            meal.optString("imageUrl"),
            meal.optString("imageQuery"),
            meal.optString("name"),
            meal.optString("description"),
        )
        tile.setOnClickListener { openScaler(meal) }
        return tile
    }

    // Mini collage: up to four distinct spin-off dish photos tiled as
    // equal-width vertical strips, cropped to fill; falls back to the base's
    // own photo if it has no spin-offs yet.
    private fun buildCollage(container: LinearLayout, spinoffs: JSONArray?, baseMeal: JSONObject?) {
        container.removeAllViews()
        val seen = HashSet<String>()
        val tiles = arrayListOf<JSONObject>()
        if (spinoffs != null) {
            for (i in 0 until spinoffs.length()) {
                val meal = spinoffs.optJSONObject(i)?.optJSONObject("meal") ?: continue
                // Spin-offs are deduplicated by recipeId, or by name when recipeId is blank; blank
                // keys are skipped. For example, recipeIds a, a, b give two strips.
                val key = meal.optString("recipeId").ifBlank { meal.optString("name") }
                if (key.isNotBlank() && seen.add(key)) {
                    tiles.add(meal)
                    if (tiles.size >= 4) break
                }
            }
        }
        // The base's own photo is used only when no spin-off gave a usable key.
        if (tiles.isEmpty() && baseMeal != null) tiles.add(baseMeal)

        for (meal in tiles) {
            val iv = ImageView(this).apply {
                // Zero width with weight 1 splits the row evenly, so three tiles each take a third
                // of the collage width.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                scaleType = ImageView.ScaleType.CENTER_CROP
                setBackgroundColor(getColor(R.color.pantry_sand))
            }
            container.addView(iv)
            HeroImages.loadInto(
                iv,
                null,
                meal.optString("recipeId"),
                meal.optString("imageUrl"),
                meal.optString("imageQuery"),
                meal.optString("name"),
                meal.optString("description"),
            )
        }
    }

    // Opens a base in the scaler. Prefer the recipe we already have
    // (embedded baseMeal with ingredients); otherwise fetch the base by baseId.
    private fun scaleBase(baseId: String, baseMeal: JSONObject?) {
        // Elvis binds tighter than ">", so a missing ingredients array counts as zero and falls
        // through to the baseId fetch.
        if (baseMeal != null && baseMeal.optJSONArray("ingredients")?.length() ?: 0 > 0) {
            openScaler(baseMeal); return
        }
        // With no embedded ingredients and no baseId, the tap does nothing and shows no message.
        if (baseId.isBlank()) return
        Snackbar.make(binding.root, "Opening…", Snackbar.LENGTH_SHORT).show()
        CoroutineScope(Dispatchers.IO).launch {
            // Any failure in the request or the parse, and a null first element of the pair, ends
            // in the "Couldn't open" snackbar below.
            val spinoff: Spinoff? = try { CookOnce.parseRecipeResponse(MealsApi.recipe(baseId)).first } catch (_: Exception) { null }
            withContext(Dispatchers.Main) {
                if (spinoff != null) {
                    openScalerWith(spinoff.name, spinoff.serves, spinoff.ingredients.toTypedArray())
                } else {
                    Snackbar.make(binding.root, "Couldn't open the base recipe.", Snackbar.LENGTH_SHORT).show()
                }
            }
        }
    }
}
