/*
 * Shows a signed-in user's saved meals, saved meal plans and saved cook-once bases in three
 * sections of one screen, each fetched from the backend using the stored email. Every section
 * follows the same path. A load method clears its container and shows a spinner, then runs a GET
 * on an IO coroutine. It switches back to the Main dispatcher, where a render method either shows
 * a message or inflates one card per row. Delete buttons confirm in a dialog, POST to a delete
 * endpoint and reload only that section when the server answers 200. Hero and collage images share
 * one loader that checks a shared memory map, then a file cache, then the image proxy, and applies
 * a bitmap only if the ImageView still carries the same key.
 */
package com.draletro

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.draletro.databinding.ActivitySavedMealsBinding

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Collections

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.draletro.meals.CookOnce
import com.draletro.meals.MealsApi
import com.draletro.meals.Spinoff

import org.json.JSONObject

/**
 * Keeps two pieces of state across calls. allMeals is filled by renderMeals and read by
 * renderFilteredMeals on every search keystroke. The companion's bitmap map outlives any single
 * instance of the activity.
 */
class SavedMealsActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener or loader can run. Being internal, it can also be
     * reached from elsewhere in the same module.
     */
    internal lateinit var binding: ActivitySavedMealsBinding
    /**
     * Prefix for every backend path used here: the three list endpoints, the three delete
     * endpoints and the image proxy.
     */
    private val base = "https://api.example"
    // Saved meals currently loaded, before search filtering.
    private val allMeals = mutableListOf<JSONObject>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySavedMealsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_cream)
        // Sends the toolbar arrow through the back dispatcher, so registered back callbacks run
        // just as they do for a system back press.
        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // Filtering is local. Each edit re-renders cards from allMeals without a new request, so a
        // search only covers rows from the last successful load.
        binding.searchField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = renderFilteredMeals()
        })
    }

    /**
     * All three sections reload on every resume, not only on creation, so changes made on another
     * screen appear when the user comes back. The three loads run independently, and each hides
     * only its own spinner.
     */
    override fun onResume() {
        super.onResume()
        loadMeals()
        loadPlans()
        loadCookOnce()
    }

    /**
     * Returns an empty string when no email is stored. Every loader and delete method treats a
     * blank result as logged out and stops before any request.
     */
    private fun userEmail(): String = getSharedPreferences("user_prefs", MODE_PRIVATE)
        .getString("email", "") ?: ""

    /**
     * Converts density-independent pixels to whole pixels by truncation. For example, dp(18) at
     * density 2.75 gives 49.5, which becomes 49.
     */
    private fun dp(v: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), resources.displayMetrics).toInt()

    // ── Meals ────────────────────────────────────────────────────────────────

    internal fun loadMeals() {
        val email = userEmail()
        // Old cards are cleared and the spinner shown before the login check, so stale cards never
        // remain. The blank-email branch then swaps the spinner for a message.
        binding.mealsContainer.removeAllViews()
        binding.mealsEmpty.visibility = View.GONE
        binding.mealsLoading.visibility = View.VISIBLE

        if (email.isBlank()) {
            binding.mealsLoading.visibility = View.GONE
            binding.mealsEmpty.text = "Please log in to see your saved meals."
            binding.mealsEmpty.visibility = View.VISIBLE
            return
        }

        // lifecycleScope cancels this coroutine along with the activity's lifecycle, so the Main
        // block below is not reached after the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            var meals: org.json.JSONArray? = null
            try {
                val encoded = URLEncoder.encode(email, "UTF-8")
                val url = URL("$base/saved-meals/list?email=$encoded")
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                conn.connectTimeout = 15000
                conn.readTimeout = 20000
                // Auth.apply runs on the connection before responseCode is read, and reading
                // responseCode is when the request is actually sent.
                Auth.apply(conn)
                try {
                    // Only a 200 is parsed. Any other status leaves meals null, which renderMeals
                    // shows as the connection error rather than as an empty list. A 200 body
                    // without a meals array also yields null.
                    if (conn.responseCode == 200) {
                        val resp = conn.inputStream.bufferedReader().use { it.readText() }
                        meals = JSONObject(resp).optJSONArray("meals")
                    }
                } finally {
                    // disconnect runs in finally, so the connection is released even when reading
                    // or JSON parsing throws. The outer catch then turns that throw into null.
                    conn.disconnect()
                }
            } catch (_: Exception) {
                meals = null
            }
            // Views are only touched on Main. The spinner is hidden here for both success and
            // failure before rendering.
            withContext(Dispatchers.Main) {
                binding.mealsLoading.visibility = View.GONE
                renderMeals(meals)
            }
        }
    }

    /**
     * Null and empty input get different messages. Null means a failed load, while an array whose
     * rows are all skipped or absent counts as nothing saved. allMeals is reset first, so the
     * search filter never mixes rows from two loads.
     */
    fun renderMeals(meals: org.json.JSONArray?) {
        allMeals.clear()
        binding.mealsContainer.removeAllViews()
        binding.mealsDots.removeAllViews()
        // The search box stays hidden unless at least one meal survives the loop below, so it is
        // never offered over an error or empty message.
        binding.searchField.visibility = View.GONE

        if (meals == null) {
            binding.mealsEmpty.text = "Couldn't load your saved meals. Check your connection and try again."
            binding.mealsEmpty.visibility = View.VISIBLE
            return
        }

        // Rows whose recipe id starts with "co-ai-" are left out of the flat meal list.
        for (i in 0 until meals.length()) {
            val m = meals.optJSONObject(i) ?: continue
            // The recipe id is read from the row itself, falling back to the nested meal snapshot.
            // A row with neither gets an empty id and is kept.
            val rid = m.optString("recipeId").ifBlank { m.optJSONObject("meal")?.optString("recipeId") ?: "" }
            if (!rid.startsWith("co-ai-")) allMeals.add(m)
        }

        if (allMeals.isEmpty()) {
            binding.mealsEmpty.text = "No saved meals yet. Open a recipe and tap “+ Save” to keep it here."
            binding.mealsEmpty.visibility = View.VISIBLE
            return
        }

        binding.searchField.visibility = View.VISIBLE
        renderFilteredMeals()
    }

    /**
     * Prefers the nested snapshot's name and falls back to the row's top-level name. The search
     * filter matches against this value.
     */
    private fun mealName(row: JSONObject): String =
        (row.optJSONObject("meal") ?: JSONObject()).optString("name").ifBlank { row.optString("name") }

    /** Draws the (possibly filtered) list as horizontal hero cards. */
    private fun renderFilteredMeals() {
        // The query is trimmed, so a query of only spaces counts as blank and shows every meal.
        // For example, '  curry ' matches 'Thai Green Curry' because the contains check ignores
        // case.
        val q = binding.searchField.text?.toString()?.trim().orEmpty()
        binding.mealsContainer.removeAllViews()
        binding.mealsDots.removeAllViews()

        // A blank query uses allMeals directly. Rows keep server order either way.
        val rows = if (q.isBlank()) allMeals else allMeals.filter { mealName(it).contains(q, ignoreCase = true) }
        // An empty match list names the query in the message. The dots were already cleared above,
        // so no stale indicator stays under the reel.
        if (rows.isEmpty()) {
            binding.mealsEmpty.text = "No saved meals match “$q”."
            binding.mealsEmpty.visibility = View.VISIBLE
            return
        }
        binding.mealsEmpty.visibility = View.GONE
        rows.forEach { addMealRow(it) }
        // Dots track the visible (filtered) card count, set up once all cards are added.
        setupMealDots(binding.mealsContainer.childCount)
    }

    /**
     * Derives a cache file name from the key: the SHA-1 digest printed as 40 lowercase hex
     * characters, plus .jpg. Any key, including names with spaces or slashes, therefore maps to a
     * flat, fixed-length file name.
     */
    private fun heroCacheFile(key: String): File {
        val safeKey = try {
            val md = MessageDigest.getInstance("SHA-1")
            md.digest(key.toByteArray()).joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            // Used if the digest is unavailable. Every character outside letters, digits, dot,
            // underscore and hyphen becomes an underscore, so 'Beef / Rice' becomes 'Beef___Rice'.
            key.replace("[^A-Za-z0-9._-]".toRegex(), "_")
        }
        val dir = File(cacheDir, "hero_cache")
        // The directory is created on each call if missing, since the system may clear cacheDir
        // between runs.
        if (!dir.exists()) dir.mkdirs()
        return File(dir, "$safeKey.jpg")
    }

    private fun loadCachedHero(imageView: ImageView, key: String, urlCandidates: List<String>) {
        // The tag is set before anything else, including the blank-key return. A later async
        // result for a different key then sees a mismatch and is dropped.
        imageView.tag = key
        // A blank key means no cache lookup and no request. The view keeps whatever background its
        // caller set.
        if (key.isBlank()) return

        // A memory hit is applied straight away on the calling thread, without starting a
        // coroutine.
        val mem = memCache[key]
        if (mem != null) { imageView.setImageBitmap(mem); return }

        // Disk and network work runs on an IO coroutine. The Main block at the end applies the
        // result.
        CoroutineScope(Dispatchers.IO).launch {
            val file = heroCacheFile(key)
            var bmp: Bitmap? = null

            // A cached file that fails to decode leaves bmp null, so the code falls through to the
            // network as if there were no file.
            if (file.exists()) {
                try { bmp = BitmapFactory.decodeFile(file.absolutePath) } catch (_: Exception) {}
            }

            if (bmp == null) {
                // Candidates are tried in order, and the first non-null bitmap wins. Blank entries
                // are skipped, and an empty list leaves bmp null.
                for (url in urlCandidates) {
                    if (url.isBlank()) continue
                    bmp = fetchBitmap(url)
                    if (bmp != null) break
                }
                // Only a freshly downloaded bitmap is written back, re-encoded as JPEG at quality
                // 85, replacing any undecodable file. A failed write is ignored, and the bitmap is
                // still shown.
                if (bmp != null) {
                    try {
                        FileOutputStream(file).use { out ->
                            bmp.compress(Bitmap.CompressFormat.JPEG, 85, out)
                        }
                    } catch (_: Exception) {}
                }
            }

            // Both disk and network results go into the shared memory map, so later views with the
            // same key skip the coroutine entirely.
            if (bmp != null) memCache[key] = bmp
            // Copied to a val so the Main lambda captures a stable reference instead of the
            // reassigned var.
            val result = bmp
            withContext(Dispatchers.Main) {
                // Only apply if the view still shows the same key.
                if (result != null && imageView.tag == key) imageView.setImageBitmap(result)
            }
        }
    }

    /**
     * Resolves the hero-image source URL for a meal:
     *
     *  1. the meal's stored absolute imageUrl
     *  2. otherwise the hero-storage URL built from its recipeId
     *  3. otherwise an empty string
     */
    private fun heroSourceUrl(meal: JSONObject): String {
        val imageUrl = meal.optString("imageUrl")
        val recipeId = meal.optString("recipeId")
        return when {
            // The 'http' prefix check also accepts https. A relative path such as '/img/x.jpg'
            // falls through to the recipe id, so id 'r42' gives HERO_STORAGE followed by
            // 'r42.jpg'.
            imageUrl.isNotBlank() && imageUrl.startsWith("http") -> imageUrl
            recipeId.isNotBlank() -> "$HERO_STORAGE$recipeId.jpg"
            else -> ""
        }
    }

    /** Routes an image URL through the backend's image proxy. */
    private fun proxied(u: String) = "$base/image-proxy?url=${URLEncoder.encode(u, "UTF-8")}"

    private fun addMealRow(row: JSONObject) {
        // Rows without an id get -1, which confirmDelete treats as not removable, so the remove
        // button does nothing for them.
        val id = row.optLong("id", -1)
        // A missing snapshot becomes an empty object. The name then falls back to the row, and
        // time and calories read as 0.
        val snapshot = row.optJSONObject("meal") ?: JSONObject()
        val name = snapshot.optString("name").ifBlank { row.optString("name") }
        val time = snapshot.optInt("timeMinutes", 0)
        val cals = snapshot.optInt("caloriesPerServing", 0)

        val item = layoutInflater.inflate(R.layout.item_saved_meal_hero, binding.mealsContainer, false)
        item.findViewById<TextView>(R.id.heroTitle).text = name
        val heroTime = item.findViewById<TextView>(R.id.heroTime)
        // The time and calorie labels are only made visible when positive. A zero or missing value
        // leaves them at the layout's own visibility.
        if (time > 0) { heroTime.text = "$time min"; heroTime.visibility = View.VISIBLE }
        val heroCals = item.findViewById<TextView>(R.id.heroCals)
        if (cals > 0) { heroCals.text = "$cals kcal"; heroCals.visibility = View.VISIBLE }

        // The info block opens the recipe; the remove button deletes it.
        item.findViewById<View>(R.id.heroInfo).setOnClickListener { openSavedMeal(snapshot) }
        item.findViewById<View>(R.id.heroRemove).setOnClickListener { confirmDelete(id, name) }

        val img = item.findViewById<ImageView>(R.id.heroImage)
        // The snapshot, not the row, supplies the image URL and cache key. A row whose recipeId
        // sits only at the top level is therefore keyed by the snapshot's name.
        loadMealHero(img, snapshot)
        binding.mealsContainer.addView(item)
    }

    /** Loads the meal's hero image (memory- and disk-cached), showing the
     *  sand background while it loads. */
    private fun loadMealHero(imageView: ImageView, snapshot: JSONObject) {
        // The old drawable is cleared and the sand colour set first. The card shows a flat
        // placeholder until a bitmap arrives, or permanently if none does.
        imageView.setImageDrawable(null)
        imageView.setBackgroundColor(getColor(R.color.pantry_sand))

        val src = heroSourceUrl(snapshot)
        // The recipe id keys the cache, falling back to the name, so meals without ids but with
        // equal names share one cache entry.
        val key = snapshot.optString("recipeId").ifBlank { snapshot.optString("name") }
        // With no source URL the candidate list is empty, so only an existing memory or disk entry
        // for the key can fill the image.
        loadCachedHero(imageView, key, if (src.isBlank()) emptyList() else listOf(proxied(src)))
    }

    /**
     * Returns null for any non-200 status, any thrown exception, or a body BitmapFactory cannot
     * decode. It never throws.
     */
    private fun fetchBitmap(urlStr: String): Bitmap? {
        return try {
            val conn = URL(urlStr).openConnection() as HttpURLConnection
            conn.connectTimeout = 8000
            conn.readTimeout = 10000
            // Redirects are followed within the same protocol. HttpURLConnection does not follow a
            // redirect that switches between http and https.
            conn.instanceFollowRedirects = true
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; PantryApp/1.0)")
            try {
                if (conn.responseCode == 200) {
                    // decodeStream reads the whole image into one full-size bitmap. The stream is
                    // closed by use before disconnect runs.
                    conn.inputStream.use { BitmapFactory.decodeStream(it) }
                } else {
                    null
                }
            } finally {
                conn.disconnect()
            }
        } catch (_: Exception) {
            null
        }
    }

    /** Position dots under the reel, driven by the scroll position. */
    private fun setupMealDots(count: Int) {
        // Fewer than two cards show no dots at all. At density 2.0 each dot is 14 px square with a
        // 12 px end margin.
        binding.mealsDots.removeAllViews()
        if (count <= 1) return
        val d = resources.displayMetrics.density
        val size = (7 * d).toInt()
        for (i in 0 until count) {
            val dot = View(this)
            val lp = LinearLayout.LayoutParams(size, size)
            lp.marginEnd = (6 * d).toInt()
            dot.layoutParams = lp
            dot.setBackgroundResource(R.drawable.bg_dot)
            binding.mealsDots.addView(dot)
        }
        // The first dot is marked active straight away. The listener below only updates it when
        // the reel scrolls.
        updateActiveDot(0)
        // Setting a new listener on each call replaces the old one, so clamping always uses the
        // latest count.
        binding.mealsScroll.setOnScrollChangeListener { _, scrollX, _, _, _ ->
            // Map the current offset onto the card stride (card width + gap),
            // clamped to the real card count.
            val first = binding.mealsContainer.getChildAt(0) ?: return@setOnScrollChangeListener
            // The stride is the card width plus 14 dp. With a 300 px card at density 2.0 that is
            // 328 px, so scrollX 500 gives 1.52, which rounds to dot 2 before clamping to count -
            // 1.
            val stride = first.width + (14 * d).toInt()
            val idx = if (stride > 0) Math.round(scrollX.toFloat() / stride) else 0
            updateActiveDot(idx.coerceIn(0, count - 1))
        }
    }

    /**
     * Resizes every dot on each call. The active one becomes an 18 by 7 dp pill with the active
     * drawable, and the rest are 7 by 7 dp. Reassigning layoutParams makes the size change take
     * effect in a new layout pass.
     */
    private fun updateActiveDot(active: Int) {
        val d = resources.displayMetrics.density
        for (i in 0 until binding.mealsDots.childCount) {
            val dot = binding.mealsDots.getChildAt(i)
            val lp = dot.layoutParams as LinearLayout.LayoutParams
            if (i == active) {
                lp.width = (18 * d).toInt(); lp.height = (7 * d).toInt()
                dot.setBackgroundResource(R.drawable.bg_dot_active)
            } else {
                val s = (7 * d).toInt(); lp.width = s; lp.height = s
                dot.setBackgroundResource(R.drawable.bg_dot)
            }
            dot.layoutParams = lp
        }
    }

    private fun openSavedMeal(snapshot: JSONObject) {
        // A missing nutrition object becomes empty, so every nutrient extra falls back to 0 or
        // 0.0.
        val n = snapshot.optJSONObject("nutrition") ?: JSONObject()
        val intent = Intent(this, RecipeDetailActivity::class.java).apply {
            putExtra("meal_name", snapshot.optString("name"))
            putExtra("meal_desc", snapshot.optString("description"))
            putExtra("meal_image_url", snapshot.optString("imageUrl"))
            putExtra("meal_image_query", snapshot.optString("imageQuery"))
            putExtra("meal_source", snapshot.optString("source"))
            putExtra("meal_source_url", snapshot.optString("sourceUrl"))
            // Serves defaults to 4 when absent, while the other numeric extras default to 0.
            putExtra("meal_serves", snapshot.optInt("serves", 4))
            putExtra("meal_time", snapshot.optInt("timeMinutes", 0))
            putExtra("meal_calories", snapshot.optInt("caloriesPerServing", 0))
            putExtra("meal_tags", jsonArrToStringArray(snapshot, "tags"))
            putExtra("meal_dietary", jsonArrToStringArray(snapshot, "dietary"))
            putExtra("meal_ingredients", jsonArrToStringArray(snapshot, "ingredients"))
            // A saved snapshot carries no match data here, so the missing list is empty and the
            // flag is false.
            putExtra("meal_missing", emptyArray<String>())
            putExtra("meal_has_match_data", false)
            putExtra("meal_method", jsonArrToStringArray(snapshot, "method"))
            putExtra("meal_energy", n.optInt("energyKcal", 0))
            // Nutrient amounts are sent as strings built from optDouble. For example, 2.5 becomes
            // '2.5', and a missing value becomes '0.0'.
            putExtra("meal_fat", n.optDouble("fatG", 0.0).toString())
            putExtra("meal_saturates", n.optDouble("saturatesG", 0.0).toString())
            putExtra("meal_sugars", n.optDouble("sugarsG", 0.0).toString())
            putExtra("meal_salt", n.optDouble("saltG", 0.0).toString())
            putExtra("meal_recipe_id", snapshot.optString("recipeId"))
        }
        startActivity(intent)
    }

    /**
     * A missing or non-array key gives an empty array. Each element goes through optString, so
     * numeric entries arrive as their text form.
     */
    private fun jsonArrToStringArray(o: JSONObject, key: String): Array<String> {
        val arr = o.optJSONArray(key) ?: org.json.JSONArray()
        return Array(arr.length()) { arr.optString(it) }
    }

    private fun confirmDelete(id: Long, name: String) {
        // Ids of zero or below, including the -1 default, open no dialog.
        if (id <= 0) return
        MaterialAlertDialogBuilder(this)
            .setTitle("Remove saved meal?")
            .setMessage("\"$name\" will be removed from your saved meals.")
            .setPositiveButton("Remove") { _, _ -> deleteMeal(id) }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Sends email and id as a JSON body. The list reloads only on a 200, and any failure leaves
     * the cards as they are with no message.
     */
    private fun deleteMeal(id: Long) {
        val email = userEmail()
        if (email.isBlank()) return

        CoroutineScope(Dispatchers.IO).launch {
            var deleted = false
            try {
                val body = JSONObject()
                body.put("email", email)
                body.put("id", id)
                val url = URL("$base/saved-meals/delete")
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.setRequestProperty("Content-Type", "application/json")
                conn.doOutput = true
                conn.connectTimeout = 15000
                conn.readTimeout = 20000
                Auth.apply(conn)
                try {
                    // The body is written before responseCode is read. Reading the code completes
                    // the POST and gives the status.
                    conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                    deleted = conn.responseCode == 200
                    // Only the status matters. The response body is closed unread.
                    try { conn.inputStream?.close() } catch (_: Exception) {}
                } finally {
                    conn.disconnect()
                }
            } catch (_: Exception) {
                deleted = false
            }
            // A successful delete triggers a full reload, which rebuilds the section from the
            // server rather than removing one card.
            withContext(Dispatchers.Main) { if (deleted) loadMeals() }
        }
    }

    // ── Meal plans ───────────────────────────────────────────────────────────

    internal fun loadPlans() {
        val email = userEmail()
        binding.plansContainer.removeAllViews()
        binding.plansEmpty.visibility = View.GONE
        binding.plansLoading.visibility = View.VISIBLE

        // Same sequence as loadMeals: clear, show the spinner, then swap in a login message
        // without a request when the email is blank.
        if (email.isBlank()) {
            binding.plansLoading.visibility = View.GONE
            binding.plansEmpty.text = "Please log in to see your saved plans."
            binding.plansEmpty.visibility = View.VISIBLE
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            var plans: org.json.JSONArray? = null
            try {
                val encoded = URLEncoder.encode(email, "UTF-8")
                val url = URL("$base/saved-plans/list?email=$encoded")
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                conn.connectTimeout = 15000
                conn.readTimeout = 20000
                Auth.apply(conn)
                try {
                    // As with meals, a non-200 status, an exception or a body without a plans
                    // array all reach renderPlans as null.
                    if (conn.responseCode == 200) {
                        val resp = conn.inputStream.bufferedReader().use { it.readText() }
                        plans = JSONObject(resp).optJSONArray("plans")
                    }
                } finally {
                    conn.disconnect()
                }
            } catch (_: Exception) {
                plans = null
            }
            withContext(Dispatchers.Main) {
                binding.plansLoading.visibility = View.GONE
                renderPlans(plans)
            }
        }
    }

    /**
     * Unlike renderMeals, no rows are filtered out and there is no search or dot indicator. An
     * array holding only non-object entries hides the empty message yet draws no cards.
     */
    fun renderPlans(plans: org.json.JSONArray?) {
        binding.plansContainer.removeAllViews()
        if (plans == null) {
            binding.plansEmpty.text = "Couldn't load your saved plans. Check your connection and try again."
            binding.plansEmpty.visibility = View.VISIBLE
            return
        }
        if (plans.length() == 0) {
            binding.plansEmpty.text = "No saved meal plans yet. Build a 7-day plan and tap “Save meal plan” to keep it here."
            binding.plansEmpty.visibility = View.VISIBLE
            return
        }
        binding.plansEmpty.visibility = View.GONE
        for (i in 0 until plans.length()) {
            val plan = plans.optJSONObject(i) ?: continue
            addPlanRow(plan)
        }
    }

    private fun addPlanRow(row: JSONObject) {
        // A missing id becomes -1, which confirmDeletePlan ignores.
        val id = row.optLong("id", -1)
        val name = row.optString("name")
        // The snapshot may be null. The meal count then reads 0, the collage stays empty, and
        // tapping the card shows a snackbar instead of opening.
        val snapshot = row.optJSONObject("plan")
        val mealCount = snapshot?.optJSONArray("meals")?.length() ?: 0

        val item = layoutInflater.inflate(R.layout.item_saved_plan_hero, binding.plansContainer, false)
        item.findViewById<TextView>(R.id.savedPlanName).text = name

        buildPlanCollage(item.findViewById(R.id.planCollage), snapshot)

        val meta = item.findViewById<TextView>(R.id.savedPlanMeta)
        if (mealCount > 0) {
            // Singular or plural by count: 1 gives '1 meal' and 7 gives '7 meals'. Zero hides the
            // line.
            meta.text = "$mealCount ${if (mealCount == 1) "meal" else "meals"}"
            meta.visibility = View.VISIBLE
        } else {
            meta.visibility = View.GONE
        }

        // The info block opens the plan; the remove button deletes it.
        item.findViewById<View>(R.id.savedPlanInfo).setOnClickListener { openSavedPlan(id, name, snapshot) }
        item.findViewById<View>(R.id.savedPlanRemove).setOnClickListener { confirmDeletePlan(id, name) }
        binding.plansContainer.addView(item)
    }

    /** Fills the plan card's image collage with up to 7 unique day-meal hero images. */
    private fun buildPlanCollage(container: LinearLayout, snapshot: JSONObject?) {
        container.removeAllViews()
        // No snapshot or no meals array leaves the collage empty.
        val days = snapshot?.optJSONArray("meals") ?: return
        val seen = HashSet<String>()
        val picks = ArrayList<JSONObject>()
        for (i in 0 until days.length()) {
            val m = days.optJSONObject(i) ?: continue
            // Meals are de-duplicated by recipe id, else by name, and entries with neither are
            // skipped. For example, meals A, A, B, A produce two cells, each half the width.
            val key = m.optString("recipeId").ifBlank { m.optString("name") }
            if (key.isBlank() || !seen.add(key)) continue
            picks.add(m)
            if (picks.size >= 7) break
        }
        for (m in picks) {
            val iv = ImageView(this)
            // Width 0 with weight 1 splits the container evenly among however many cells were
            // picked.
            iv.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            iv.setBackgroundColor(getColor(R.color.pantry_sand))
            container.addView(iv)
            loadCollageCell(iv, m)
        }
    }

    /** Loads one collage cell with the meal's hero image (disk-cached). */
    private fun loadCollageCell(imageView: ImageView, meal: JSONObject) {
        val src = heroSourceUrl(meal)
        if (src.isBlank()) return                // placeholder background shows
        // The key uses the same recipe-id-then-name rule as loadMealHero, so a meal card and a
        // collage cell for one recipe share cached bitmaps.
        val key = meal.optString("recipeId").ifBlank { meal.optString("name") }
        loadCachedHero(imageView, key, listOf(proxied(src)))
    }

    private fun openSavedPlan(id: Long, name: String, snapshot: JSONObject?) {
        // A null snapshot has nothing to pass to MealPlanActivity, so the user gets a short
        // snackbar instead.
        if (snapshot == null) {
            Snackbar.make(binding.root, "This plan couldn't be opened.", Snackbar.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(this, MealPlanActivity::class.java).apply {
            // The whole plan snapshot is sent as a JSON string, alongside the id and name.
            putExtra("display_plan_json", snapshot.toString())
            putExtra("display_plan_id", id)
            putExtra("display_plan_name", name)
        }
        startActivity(intent)
    }

    private fun confirmDeletePlan(id: Long, name: String) {
        // Ids of zero or below, including the -1 default for rows without an id, open no dialog.
        if (id <= 0) return
        MaterialAlertDialogBuilder(this)
            .setTitle("Remove saved plan?")
            .setMessage("\"$name\" will be removed from your saved plans.")
            .setPositiveButton("Remove") { _, _ -> deletePlan(id) }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Same request shape as deleteMeal, sent to the plans endpoint. A 200 reloads only the plans
     * section.
     */
    private fun deletePlan(id: Long) {
        val email = userEmail()
        if (email.isBlank()) return

        CoroutineScope(Dispatchers.IO).launch {
            var deleted = false
            try {
                val body = JSONObject()
                body.put("email", email)
                body.put("id", id)
                val url = URL("$base/saved-plans/delete")
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.setRequestProperty("Content-Type", "application/json")
                conn.doOutput = true
                conn.connectTimeout = 15000
                conn.readTimeout = 20000
                Auth.apply(conn)
                try {
                    conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                    deleted = conn.responseCode == 200
                    try { conn.inputStream?.close() } catch (_: Exception) {}
                } finally {
                    conn.disconnect()
                }
            } catch (_: Exception) {
                deleted = false
            }
            withContext(Dispatchers.Main) { if (deleted) loadPlans() }
        }
    }

    // ── Cook-once groups ─────────────────────────────────────────────────────

    internal fun loadCookOnce() {
        val email = userEmail()
        binding.cookOnceContainer.removeAllViews()
        binding.cookOnceEmpty.visibility = View.GONE
        binding.cookOnceLoading.visibility = View.VISIBLE

        if (email.isBlank()) {
            binding.cookOnceLoading.visibility = View.GONE
            binding.cookOnceEmpty.text = "Please log in to see your saved cook-once meals."
            binding.cookOnceEmpty.visibility = View.VISIBLE
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            var bases: org.json.JSONArray? = null
            try {
                val encoded = URLEncoder.encode(email, "UTF-8")
                val url = URL("$base/saved-cookonce/list?email=$encoded")
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                conn.connectTimeout = 15000
                conn.readTimeout = 20000
                Auth.apply(conn)
                try {
                    // A non-200 status, an exception or a body without a bases array all reach
                    // renderCookOnce as null.
                    if (conn.responseCode == 200) {
                        val resp = conn.inputStream.bufferedReader().use { it.readText() }
                        bases = JSONObject(resp).optJSONArray("bases")
                    }
                } finally {
                    conn.disconnect()
                }
            } catch (_: Exception) {
                bases = null
            }
            withContext(Dispatchers.Main) {
                binding.cookOnceLoading.visibility = View.GONE
                renderCookOnce(bases)
            }
        }
    }

    /**
     * Each row adds one base card and, when it has spin-offs, a separate scrolling reel placed
     * directly after the card in the same container.
     */
    fun renderCookOnce(bases: org.json.JSONArray?) {
        binding.cookOnceContainer.removeAllViews()
        if (bases == null) {
            binding.cookOnceEmpty.text = "Couldn't load your saved cook-once meals. Check your connection and try again."
            binding.cookOnceEmpty.visibility = View.VISIBLE
            return
        }
        if (bases.length() == 0) {
            binding.cookOnceEmpty.text = "No saved cook-once meals yet. Open a base, then save any spin-off to keep the whole base here."
            binding.cookOnceEmpty.visibility = View.VISIBLE
            return
        }
        binding.cookOnceEmpty.visibility = View.GONE
        for (i in 0 until bases.length()) {
            // Inside this loop, the local name base shadows the class's base URL field.
            val base = bases.optJSONObject(i) ?: continue
            addCookOnceRow(base)
        }
    }

    private fun addCookOnceRow(row: JSONObject) {
        val baseId = row.optString("baseId")
        // A blank base name is shown as 'Base recipe'.
        val baseName = row.optString("baseName").ifBlank { "Base recipe" }
        val spinoffs = row.optJSONArray("spinoffs")
        val baseMeal = row.optJSONObject("baseMeal")
        // The server's count field wins when present; otherwise the spin-off array length is used.
        // A row with count 3 therefore shows '3 saved spin-offs' even if fewer are listed.
        val count = row.optInt("count", spinoffs?.length() ?: 0)

        val item = layoutInflater.inflate(R.layout.item_saved_cookonce_hero, binding.cookOnceContainer, false)
        item.findViewById<TextView>(R.id.cookOnceName).text = baseName

        val meta = item.findViewById<TextView>(R.id.cookOnceMeta)
        if (count > 0) {
            meta.text = "$count saved ${if (count == 1) "spin-off" else "spin-offs"}"
            meta.visibility = View.VISIBLE
        } else {
            meta.visibility = View.GONE
        }

        buildCookOnceCollage(item.findViewById(R.id.cookOnceCollage), spinoffs, baseMeal)

        // The info block opens the base; the remove button deletes it.
        item.findViewById<View>(R.id.cookOnceInfo).setOnClickListener { openSavedBaseRecipe(baseId, baseMeal) }
        item.findViewById<View>(R.id.cookOnceRemove).setOnClickListener { confirmDeleteBase(baseId, baseName) }
        binding.cookOnceContainer.addView(item)

        // Spin-off tiles: tap opens that recipe, the remove button removes
        // just that spin-off from the saved base.
        if (spinoffs != null && spinoffs.length() > 0) {
            // The reel is added to cookOnceContainer after the card, as a sibling rather than a
            // child. Its 18 dp bottom margin separates it from the next base.
            val scroll = HorizontalScrollView(this).apply {
                isHorizontalScrollBarEnabled = false
                clipToPadding = false
            }
            val scrollLp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply { setMargins(0, 0, 0, dp(18)) }
            scroll.layoutParams = scrollLp
            val reel = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
            scroll.addView(reel)
            for (i in 0 until spinoffs.length()) {
                // Spin-off entries without a nested meal are skipped. The tile's recipe id comes
                // from the entry, else from the meal, and may end up blank.
                val so = spinoffs.optJSONObject(i) ?: continue
                val meal = so.optJSONObject("meal") ?: continue
                val recipeId = so.optString("recipeId").ifBlank { meal.optString("recipeId") }
                reel.addView(spinoffTile(meal, recipeId))
            }
            binding.cookOnceContainer.addView(scroll)
        }
    }

    /** One navigable spin-off tile inside a base card's reel. */
    private fun spinoffTile(meal: JSONObject, recipeId: String): View {
        // Inflated against cookOnceContainer only to get layout parameters, with attachToRoot
        // false. The caller adds it to the reel.
        val item = layoutInflater.inflate(R.layout.item_saved_spinoff_tile, binding.cookOnceContainer, false)
        item.findViewById<TextView>(R.id.spinName).text = meal.optString("name")
        loadCollageCell(item.findViewById(R.id.spinImage), meal)
        // Tapping a tile opens its meal snapshot through openSavedMeal, the same route a saved
        // meal card uses.
        item.setOnClickListener { openSavedMeal(meal) }
        item.findViewById<View>(R.id.spinRemove).setOnClickListener {
            // A blank recipe id makes confirmDeleteSpinoff return without a dialog.
            confirmDeleteSpinoff(recipeId, meal.optString("name"))
        }
        return item
    }

    /** Fills a cook-once card's collage with up to 4 unique spin-off images,
     *  falling back to the base meal when there are none. */
    private fun buildCookOnceCollage(container: LinearLayout, spinoffs: org.json.JSONArray?, baseMeal: JSONObject?) {
        container.removeAllViews()
        val seen = HashSet<String>()
        val picks = ArrayList<JSONObject>()
        spinoffs?.let {
            for (i in 0 until it.length()) {
                val so = it.optJSONObject(i) ?: continue
                val meal = so.optJSONObject("meal") ?: continue
                val key = meal.optString("recipeId").ifBlank { meal.optString("name") }
                if (key.isBlank() || !seen.add(key)) continue
                picks.add(meal)
                if (picks.size >= 4) break
            }
        }
        // The base meal is used only when no spin-off qualified. A base with neither leaves the
        // collage empty.
        if (picks.isEmpty() && baseMeal != null) picks.add(baseMeal)
        for (m in picks) {
            val iv = ImageView(this)
            iv.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            iv.setBackgroundColor(getColor(R.color.pantry_sand))
            container.addView(iv)
            loadCollageCell(iv, m)
        }
    }

    /**
     * Opens a saved cook-once base from the row's embedded snapshot when it
     * has ingredients; otherwise opens it by its base id in the background.
     */
    private fun openSavedBaseRecipe(baseId: String, baseMeal: JSONObject?) {
        // A snapshot with at least one ingredient opens directly. Otherwise the base recipe is
        // fetched by id and opened, or a snackbar says it couldn't be.
        if (baseMeal != null && (baseMeal.optJSONArray("ingredients")?.length() ?: 0) > 0) {
            openSavedMeal(baseMeal)
            return
        }
        // Without a base id there is nothing to fetch, so the tap does nothing.
        if (baseId.isBlank()) return
        Snackbar.make(binding.root, "Opening…", Snackbar.LENGTH_SHORT).show()
        // Calls the suspend overload below with this activity, which it calls back on the Main
        // dispatcher.
        CoroutineScope(Dispatchers.IO).launch { openSavedBaseRecipe(baseId, this@SavedMealsActivity) }
    }

    /** Fetches a saved base recipe by id and hands the parsed result to the activity on the Main dispatcher. */
    internal suspend fun openSavedBaseRecipe(baseId: String, activity: SavedMealsActivity) {
        val spinoff: Spinoff? = try {
            // Takes the first component of parseRecipeResponse's result as the Spinoff. Any
            // exception from the request or the parsing becomes null.
            CookOnce.parseRecipeResponse(MealsApi.recipe(baseId)).first
        } catch (e: Exception) { null }
        // The result, null included, goes to the activity's overload that takes a Spinoff.
        withContext(Dispatchers.Main) { activity.openSavedBaseRecipe(spinoff) }
    }

    private fun confirmDeleteSpinoff(recipeId: String, name: String) {
        if (recipeId.isBlank()) return
        MaterialAlertDialogBuilder(this)
            .setTitle("Remove spin-off?")
            .setMessage("\"$name\" will be removed from this base.")
            .setPositiveButton("Remove") { _, _ -> deleteSpinoff(recipeId) }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * The body carries recipeId rather than baseId, so only one spin-off is named. A 200 reloads
     * the whole cook-once section.
     */
    private fun deleteSpinoff(recipeId: String) {
        val email = userEmail()
        if (email.isBlank()) return

        CoroutineScope(Dispatchers.IO).launch {
            var deleted = false
            try {
                val body = JSONObject()
                body.put("email", email)
                body.put("recipeId", recipeId)
                val url = URL("$base/saved-cookonce/delete")
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.setRequestProperty("Content-Type", "application/json")
                conn.doOutput = true
                conn.connectTimeout = 15000
                conn.readTimeout = 20000
                Auth.apply(conn)
                try {
                    conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                    deleted = conn.responseCode == 200
                    try { conn.inputStream?.close() } catch (_: Exception) {}
                } finally {
                    conn.disconnect()
                }
            } catch (_: Exception) {
                deleted = false
            }
            withContext(Dispatchers.Main) { if (deleted) loadCookOnce() }
        }
    }

    private fun confirmDeleteBase(baseId: String, baseName: String) {
        // A blank base id opens no dialog.
        if (baseId.isBlank()) return
        MaterialAlertDialogBuilder(this)
            .setTitle("Remove saved base?")
            .setMessage("\"$baseName\" and its saved spin-offs will be removed.")
            .setPositiveButton("Remove") { _, _ -> deleteBase(baseId) }
            .setNegativeButton("Cancel", null)
            .show()
    }

    // Sending baseId without a recipeId removes the whole saved base with its spin-offs.
    private fun deleteBase(baseId: String) {
        val email = userEmail()
        if (email.isBlank()) return

        CoroutineScope(Dispatchers.IO).launch {
            var deleted = false
            try {
                val body = JSONObject()
                body.put("email", email)
                body.put("baseId", baseId)
                val url = URL("$base/saved-cookonce/delete")
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.setRequestProperty("Content-Type", "application/json")
                conn.doOutput = true
                conn.connectTimeout = 15000
                conn.readTimeout = 20000
                Auth.apply(conn)
                try {
                    conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                    deleted = conn.responseCode == 200
                    try { conn.inputStream?.close() } catch (_: Exception) {}
                } finally {
                    conn.disconnect()
                }
            } catch (_: Exception) {
                deleted = false
            }
            // Success reloads only the cook-once section. Meals and plans are left as they are.
            withContext(Dispatchers.Main) { if (deleted) loadCookOnce() }
        }
    }

    companion object {
        // Public hero bucket — recipe-heroes/<recipeId>.jpg per saved meal.
        private const val HERO_STORAGE =
            "https://media.example/storage/v1/object/public/recipe-heroes/"
        /**
         * Synchronized because IO coroutines write to it while the Main thread reads it. Living in
         * the companion, its entries survive recreation of the activity, and it uses the same keys
         * as the disk cache.
         */
        private val memCache: MutableMap<String, Bitmap> = Collections.synchronizedMap(HashMap())
    }
}
