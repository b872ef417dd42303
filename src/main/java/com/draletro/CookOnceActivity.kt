/*
 * Loads a list of base recipes and shows each one as a tappable card. MealsApi.bases() fetches the
 * raw data and CookOnce.parseBases parses it on a background thread, while the progress bar is
 * visible. The list is then handed to render on the UI thread, which inflates one card per base
 * with its hero image, up to two tags and a divider. Tapping a card opens BaseRecipeActivity with
 * the base's id and name. A load failure hides the spinner and shows the exception message in a
 * Snackbar.
 */
package com.draletro

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.draletro.meals.BaseRecipe
import com.draletro.meals.CookOnce
import com.draletro.meals.HeroImages
import com.draletro.meals.MealsApi

class CookOnceActivity : AppCompatActivity() {

    /**
     * Holds the rendered cards and dividers, and also serves as the Snackbar's anchor view.
     */
    private lateinit var container: LinearLayout
    private lateinit var progress: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cook_once)
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        container = findViewById(R.id.llContainer)
        progress = findViewById(R.id.pbLoading)
        loadBases()
    }

    private fun loadBases() {
        progress.visibility = View.VISIBLE
        // The network call and parsing run off the main thread, and views are touched only inside
        // runOnUiThread.
        Thread {
            try {
                val raw = MealsApi.bases()
                val bases = CookOnce.parseBases(raw)
                runOnUiThread {
                    progress.visibility = View.GONE
                    render(bases)
                }
            } catch (e: Exception) {
                runOnUiThread {
                    progress.visibility = View.GONE
                    Snackbar.make(container, "Couldn't load bases: ${e.message}", Snackbar.LENGTH_LONG).show()
                }
            }
        }.start()
    }

    private fun render(bases: List<BaseRecipe>) {
        // Clearing first means a second render replaces the old cards instead of appending to
        // them.
        container.removeAllViews()
        for (base in bases) {
            val card = layoutInflater.inflate(R.layout.item_meal_card, container, false)
            card.findViewById<TextView>(R.id.tvMealCardName).text = base.name
            card.findViewById<TextView>(R.id.tvMealCardTime).text =
                if (base.timeMinutes > 0) formatTime(base.timeMinutes) else base.cuisine
            card.findViewById<TextView>(R.id.tvMealCardCal).text = "${base.spinoffCount} spin-offs"

            HeroImages.loadInto(
                card.findViewById<ImageView>(R.id.ivMealCardImage),
                card.findViewById<ProgressBar>(R.id.pbMealCardImage),
                base.recipeId, base.imageUrl, base.imageQuery, base.name
            )

            val tagsRow = card.findViewById<LinearLayout>(R.id.llMealCardTags)
            tagsRow.removeAllViews()
            // Blank values are dropped before taking two. For example, an empty cuisine with
            // calorieBand "Light" yields a single "Light" tag.
            for (tag in listOf(base.cuisine, base.calorieBand).filter { it.isNotBlank() }.take(2)) {
                tagsRow.addView(makeTag(tag))
            }

            card.setOnClickListener {
                startActivity(Intent(this, BaseRecipeActivity::class.java).apply {
                    putExtra("base_id", base.recipeId)
                    putExtra("base_name", base.name)
                })
            }
            container.addView(card)
            // A divider follows every card, including the last one.
            container.addView(divider())
        }
    }

    private fun makeTag(text: String): TextView = TextView(this).apply {
        this.text = text
        textSize = 9f
        isSingleLine = true
        setTextColor(getColor(R.color.pantry_muted))
        setBackgroundResource(R.drawable.bg_meal_tag)
        // setPadding and the margins take raw pixels, not dp.
        setPadding(10, 4, 10, 4)
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { marginEnd = 6 }
    }

    private fun divider(): View = View(this).apply {
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 1
        ).apply { setMargins(16, 0, 16, 0) }
        setBackgroundColor(getColor(R.color.pantry_warm))
    }

    /**
     * For 95 this gives "1h 35m", for 60 it gives "1h 0m", and for 45 it gives "45 min".
     */
    private fun formatTime(min: Int): String =
        if (min >= 60) "${min / 60}h ${min % 60}m" else "$min min"
}
