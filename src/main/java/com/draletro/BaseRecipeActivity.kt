/*
 * Shows one base recipe, fetched by the id in the intent extras, either as two tabs (a summary and
 * a list of spin-off cards) or, when the "combined" extra is true, as one scroll holding both.
 * onCreate wires the views and tabs, then load fetches and parses the base on a background thread
 * and calls render on the UI thread. render picks the view from the combined flag and the tab
 * field. Cuisine chips are rebuilt from spinoffs on each list render and keep cuisineFilter across
 * renders. Every card or button tap goes through openById, which fetches the full recipe off the
 * main thread and hands it to CookOnce.openRecipe.
 */
package com.draletro

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.draletro.meals.BaseRecipe
import com.draletro.meals.CookOnce
import com.draletro.meals.HeroImages
import com.draletro.meals.MealsApi
import com.draletro.meals.Spinoff

/**
 * The hub for a base recipe: tabs "Recipe" / "Cook it twice". "Recipe" shows the
 * base; "Cook it twice" filters the spin-offs by cuisine and opens each card's
 * spin-off recipe.
 */
class BaseRecipeActivity : AppCompatActivity() {

    /**
     * The single container that every renderer and showMessage clears and refills, so the loading
     * text is replaced once render runs.
     */
    private lateinit var content: LinearLayout
    /**
     * Read once in onCreate. When true, render ignores tab, and chip taps redraw the combined view
     * instead of the spin-off tab.
     */
    private var combined = false
    private lateinit var chipsScroll: HorizontalScrollView
    private lateinit var chips: LinearLayout
    private lateinit var tabRecipe: TextView
    private lateinit var tabTwice: TextView

    private var base: BaseRecipe? = null
    private var spinoffs: List<Spinoff> = emptyList()
    private var baseId = ""
    /**
     * render only tests for "recipe"; any other value draws the spin-off tab.
     */
    private var tab = "recipe"          // "recipe" | "twice"
    /**
     * "All" matches every spin-off; any other value must equal Spinoff.cuisine exactly. It
     * survives tab switches because nothing resets it.
     */
    private var cuisineFilter = "All"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_recipe)
        // A missing extra becomes an empty string, which is still passed to MealsApi.base.
        baseId = intent.getStringExtra("base_id") ?: ""
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("base_name") ?: "Base recipe"
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }

        content = findViewById(R.id.llContent)
        chipsScroll = findViewById(R.id.chipsScroll)
        chips = findViewById(R.id.llChips)
        tabRecipe = findViewById(R.id.tabRecipe)
        tabTwice = findViewById(R.id.tabTwice)

        tabRecipe.setOnClickListener { selectTab("recipe") }
        tabTwice.setOnClickListener { selectTab("twice") }
        // Combined view: show the base + its spin-offs together with cuisine filters,
        // no tab bar.
        combined = intent.getBooleanExtra("combined", false)
        if (combined) findViewById<View>(R.id.segBar).visibility = View.GONE
        // base is still null here, so this only styles the tabs; the first real render happens
        // when load finishes.
        selectTab("recipe")
        load()
    }

    private fun load() {
        showMessage("Loading…")
        // Only the network call and parsing run on this thread. base and spinoffs are assigned
        // together inside runOnUiThread, so render never sees one without the other.
        Thread {
            try {
                val raw = MealsApi.base(baseId)
                val (b, s) = CookOnce.parseBaseResponse(raw)
                runOnUiThread { base = b; spinoffs = s; render() }
            } catch (e: Exception) {
                // Any exception, parse errors included, replaces the content with this message.
                runOnUiThread { showMessage("Couldn't load this base: ${e.message}") }
            }
        }.start()
    }

    private fun selectTab(which: String) {
        tab = which
        styleTab(tabRecipe, which == "recipe")
        styleTab(tabTwice, which == "twice")
        // Before load completes, tab taps only restyle the tabs; the later render then uses
        // whichever tab was chosen last.
        if (base != null) render()
    }

    private fun render() {
        // Runs on load and on tab switches, but not on chip taps, which call the list renderers
        // directly. No progress view is passed for the hero.
        base?.let { com.draletro.meals.HeroImages.loadInto(findViewById(R.id.ivHero), null, it.recipeId, it.imageUrl, it.imageQuery, it.name, it.description) }
        if (combined) renderCombined()
        else if (tab == "recipe") renderRecipe() else renderTwice()
    }

    // ---- Recipe tab ----
    private fun renderRecipe() {
        chipsScroll.visibility = View.GONE
        content.removeAllViews()
        // The chips are hidden and the content is cleared before this check, so the tab is left
        // empty if base is null.
        val b = base ?: return
        content.addView(heading(b.name))
        content.addView(body(buildString {
            // formatTime turns 95 minutes into "1h 35m" and 45 into "45 min".
            append(formatTime(b.timeMinutes)); append("  ·  serves ${b.serves}")
            if (b.caloriesPerServing > 0) append("  ·  ${b.caloriesPerServing} kcal")
            if (b.calorieBand.isNotBlank()) append("  ·  ${b.calorieBand}")
        }, Color.parseColor("#7A786F")))

        content.addView(TextView(this).apply {
            text = "Cook once, eat multiple — ${b.spinoffCount} dinners from the leftovers."
            setTextSize(13f); setTextColor(Color.parseColor("#2F6B2F"))
            background = rounded("#E5F0E5", 12); setPadding(dp(14), dp(11), dp(14), dp(11))
            layoutParams = lp().apply { setMargins(dp(16), dp(8), dp(16), dp(8)) }
        })

        // The base's own recipeId is passed as baseId, so the opened recipe is tagged with itself
        // as its base.
        content.addView(primaryButton("Open full recipe") { openById(b.recipeId, baseId = b.recipeId, baseName = b.name) })
        // Going through selectTab restyles the tabs as well as redrawing. In combined mode this
        // button is never built.
        content.addView(ghostButton("See the ${b.spinoffCount} spin-offs") { selectTab("twice") })
    }

    // ---- Cook it twice tab ----
    private fun renderTwice() {
        chipsScroll.visibility = View.VISIBLE
        // Rebuilt on each render so that the highlighted chip follows cuisineFilter.
        buildChips()
        content.removeAllViews()
        // With the filter "Thai", only spin-offs whose cuisine is exactly "Thai" are kept.
        val filtered = spinoffs.filter { cuisineFilter == "All" || it.cuisine == cuisineFilter }
        if (filtered.isEmpty()) {
            content.addView(body("No spin-offs here yet.", Color.parseColor("#7A786F")))
            return
        }
        // A divider follows every card, including the last one.
        filtered.forEach { s ->
            content.addView(spinoffCard(s))
            content.addView(divider())
        }
    }

    /**
     * Combined view: the base recipe up top (summary + "open full base recipe")
     * then the filtered spin-off meal cards, all in one scroll, with the cuisine
     * filters active.
     */
    private fun renderCombined() {
        chipsScroll.visibility = View.VISIBLE
        buildChips()
        content.removeAllViews()
        // Unlike renderRecipe, the chips stay visible even when base is null.
        val b = base ?: return

        // Base recipe (inline, no tabs toggle needed).
        content.addView(heading(b.name))
        content.addView(body(buildString {
            append(formatTime(b.timeMinutes)); append("  ·  serves ${b.serves}")
            if (b.caloriesPerServing > 0) append("  ·  ${b.caloriesPerServing} kcal")
            if (b.calorieBand.isNotBlank()) append("  ·  ${b.calorieBand}")
        }, Color.parseColor("#7A786F")))
        content.addView(TextView(this).apply {
            text = "Cook once, eat multiple — ${b.spinoffCount} dinners from the leftovers."
            setTextSize(13f); setTextColor(Color.parseColor("#2F6B2F"))
            background = rounded("#E5F0E5", 12); setPadding(dp(14), dp(11), dp(14), dp(11))
            layoutParams = lp().apply { setMargins(dp(16), dp(8), dp(16), dp(8)) }
        })
        // Tags the recipe with its own id as the base, as in the recipe tab.
        content.addView(primaryButton("Open full base recipe") { openById(b.recipeId, baseId = b.recipeId, baseName = b.name) })

        content.addView(heading("Spin-off meals"))
        val filtered = spinoffs.filter { cuisineFilter == "All" || it.cuisine == cuisineFilter }
        if (filtered.isEmpty()) {
            content.addView(body("No spin-offs here yet.", Color.parseColor("#7A786F")))
        } else {
            filtered.forEach { s ->
                content.addView(spinoffCard(s))
                content.addView(divider())
            }
        }
    }

    /** Inflate a meal card for a spin-off. */
    private fun spinoffCard(s: Spinoff): View {
        // The parent is passed only to resolve the card's layout params; the caller adds the card
        // to content itself.
        val card = layoutInflater.inflate(R.layout.item_meal_card, content, false)
        card.findViewById<TextView>(R.id.tvMealCardName).text = s.name
        card.findViewById<TextView>(R.id.tvMealCardTime).text = formatTime(s.timeMinutes)
        card.findViewById<TextView>(R.id.tvMealCardCal).text = "${s.caloriesPerServing} kcal"
        HeroImages.loadInto(
            card.findViewById<ImageView>(R.id.ivMealCardImage), card.findViewById(R.id.pbMealCardImage),
            s.recipeId, s.imageUrl, s.imageQuery, s.name, s.description
        )
        val tags = card.findViewById<LinearLayout>(R.id.llMealCardTags)
        // Clears any children the layout declares before the tags are added.
        tags.removeAllViews()
        // The cuisine comes first, blanks are dropped and at most two are kept. For example,
        // cuisine "" with dietary ["vegan", "gluten-free", "nut-free"] gives the tags vegan and
        // gluten-free.
        listOf(s.cuisine).plus(s.dietary).filter { it.isNotBlank() }.take(2).forEach { tags.addView(smallTag(it)) }
        // Uses the baseId from the intent and the loaded base name, so the spin-off's screen is
        // tagged with this base.
        card.setOnClickListener { openById(s.recipeId, baseId = baseId, baseName = base?.name ?: "") }
        return card
    }

    private fun buildChips() {
        chips.removeAllViews()
        // "All" always leads, followed by the distinct non-blank cuisines in sorted order. For
        // example, "Thai", "", "Italian", "Thai" gives All, Italian, Thai.
        val cuisines = listOf("All") + spinoffs.map { it.cuisine }.filter { it.isNotBlank() }.distinct().sorted()
        cuisines.forEach { c ->
            val tv = TextView(this).apply {
                text = c; setTextSize(12f)
                val active = (c == cuisineFilter)
                setTextColor(Color.parseColor(if (active) "#F7F5F0" else "#7A786F"))
                background = if (active) rounded("#1A1A18", 20) else outlined("#D9D5CC", 20)
                setPadding(dp(12), dp(6), dp(12), dp(6))
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { marginEnd = dp(7) }
                // The renderer rebuilds the chips, so the highlight moves to the tapped chip; the
                // hero image is not reloaded.
                setOnClickListener { cuisineFilter = c; if (combined) renderCombined() else renderTwice() }
            }
            chips.addView(tv)
        }
    }

    /** Fetch a recipe by id, show its full screen, tagged with the base it came from. */
    private fun openById(recipeId: String, baseId: String = "", baseName: String = "") {
        // The snackbar appears at once, while the fetch runs on a plain thread.
        showSnack("Opening…")
        Thread {
            try {
                val raw = MealsApi.recipe(recipeId)
                // Only the recipe itself is used; the second part of the parsed pair is discarded.
                val (m, _) = CookOnce.parseRecipeResponse(raw)
                // this is the activity, because Kotlin lambdas do not rebind this.
                runOnUiThread { CookOnce.openRecipe(this, m, baseId = baseId, baseName = baseName) }
            } catch (e: Exception) {
                runOnUiThread { showSnack("Couldn't open recipe: ${e.message}") }
            }
        }.start()
    }

    // ---- helpers ----
    private fun styleTab(tv: TextView, on: Boolean) {
        tv.setTextColor(Color.parseColor(if (on) "#F7F5F0" else "#7A786F"))
        // The active tab gets a dark fill and the inactive one an outline, with the same colours
        // as the active and inactive chips.
        tv.background = if (on) rounded("#1A1A18", 10) else outlined("#D9D5CC", 10)
    }

    private fun heading(text: String) = TextView(this).apply {
        this.text = text; setTextSize(18f); setTextColor(Color.parseColor("#1A1A18"))
        setPadding(dp(20), dp(8), dp(20), dp(2))
    }

    private fun body(text: String, color: Int) = TextView(this).apply {
        this.text = text; setTextSize(13f); setTextColor(color)
        setPadding(dp(20), dp(2), dp(20), dp(6))
    }

    private fun primaryButton(text: String, onClick: () -> Unit) = Button(this).apply {
        this.text = text; isAllCaps = false; setTextColor(Color.parseColor("#F7F5F0"))
        background = rounded("#1A1A18", 12)
        layoutParams = lp().apply { setMargins(dp(16), dp(10), dp(16), dp(2)) }
        setOnClickListener { onClick() }
    }

    private fun ghostButton(text: String, onClick: () -> Unit) = Button(this).apply {
        this.text = text; isAllCaps = false; setTextColor(Color.parseColor("#1A1A18"))
        background = outlined("#D9D5CC", 12)
        layoutParams = lp().apply { setMargins(dp(16), dp(2), dp(16), dp(10)) }
        setOnClickListener { onClick() }
    }

    /** Small rounded metadata tag (cuisine / dietary). */
    private fun smallTag(text: String) = TextView(this).apply {
        this.text = text
        textSize = 9f
        isSingleLine = true
        setTextColor(getColor(R.color.pantry_muted))
        setBackgroundResource(R.drawable.bg_meal_tag)
        // The padding and margin here are raw pixels and do not go through dp().
        setPadding(10, 4, 10, 4)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { marginEnd = 6 }
    }

    private fun divider(): View = View(this).apply {
        // The line is one pixel tall with 16-pixel side margins, all in raw pixels.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1).apply { setMargins(16, 0, 16, 0) }
        setBackgroundColor(getColor(R.color.pantry_warm))
    }

    /**
     * Replaces everything currently in content with a single muted line.
     */
    private fun showMessage(text: String) { content.removeAllViews(); content.addView(body(text, Color.parseColor("#7A786F"))) }
    /**
     * Anchored to content, so it works while the list is being replaced.
     */
    private fun showSnack(text: String) = com.google.android.material.snackbar.Snackbar.make(content, text, com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show()

    private fun rounded(hex: String, dpRadius: Int) = GradientDrawable().apply {
        setColor(Color.parseColor(hex)); cornerRadius = dp(dpRadius).toFloat()
    }
    private fun outlined(hex: String, dpRadius: Int) = GradientDrawable().apply {
        setColor(Color.TRANSPARENT); cornerRadius = dp(dpRadius).toFloat(); setStroke(dp(1), Color.parseColor(hex))
    }
    private fun lp() = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    /**
     * The result is truncated, not rounded: 14 dp at density 2.625 gives 36.75, which becomes 36
     * px.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()
    /**
     * Whole hours are still shown with their minutes: 60 gives "1h 0m", while 59 gives "59 min".
     */
    private fun formatTime(min: Int): String = if (min >= 60) "${min / 60}h ${min % 60}m" else "$min min"
}
