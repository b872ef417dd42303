package com.draletro

import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.draletro.databinding.ActivityScaleResultBinding
import com.draletro.meals.AddToListSheet
import com.draletro.meals.IngredientParser
import com.draletro.viewmodel.ShoppingViewModel

class ScaleResultActivity : AppCompatActivity() {

    private lateinit var binding: ActivityScaleResultBinding
    private val viewModel: ShoppingViewModel by viewModels()

    /** Original (un-scaled) meal as passed in the intent. */
    private var mealName = "Meal"
    private var baseServes = 4
    private var target = 4

    /** Original ingredient lines. */
    private var ingredients: List<String> = emptyList()
    /** Currently scaled ingredient lines (the source of truth for adding). */
    private var scaled: List<String> = emptyList()

    // Matches the leading quantity token at the start of a line: "20g", "¼ onion", "2 cans",
    // "3 tbsp", "0.5kg".
    private val amountLead = Regex(
        "^[0-9.¼½¾⅓⅔]+[a-zA-Z]*(?:\\s(?:tbsp|tsp|cups?|cloves?|cans?|tins?))?"
    )

    // Leading number, with any "/n" or fraction sign after it, and the text before and after it —
    // drives scaling.
    private val leadNum = Regex("^(\\s*)(\\d+(?:\\.\\d+)?)(?:/(\\d+))?([¼½¾⅓⅔]?)(.*)$", RegexOption.DOT_MATCHES_ALL)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScaleResultBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.navigationIcon =
            ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_cream)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        mealName = intent.getStringExtra("meal_name").takeUnless { it.isNullOrBlank() } ?: "Meal"
        // At least 1, so the factor below never divides by zero.
        baseServes = intent.getIntExtra("meal_serves", 4).coerceAtLeast(1)
        // Starting at the base count gives a factor of 1.0, so the first render shows the lines as
        // passed in.
        target = baseServes
        ingredients = (intent.getStringArrayExtra("meal_ingredients") ?: emptyArray()).toList()

        binding.tvMealName.text = mealName
        binding.tvBaseServes.text = "Serves $baseServes normally"

        binding.btnMinus.setOnClickListener {
            // The target stays within 1..24.
            if (target > 1) { target--; updateUi() }
        }
        binding.btnPlus.setOnClickListener {
            if (target < 24) { target++; updateUi() }
        }
        binding.btnAddToList.setOnClickListener { confirmAdd() }

        updateUi()
    }

    private fun updateUi() {
        // Example: base 4, target 6 gives a factor of 1.5.
        val factor = target.toDouble() / baseServes
        binding.tvPortions.text = target.toString()
        // Scaling always starts from the original lines, so rounding never compounds across
        // repeated taps.
        scaled = ingredients.map { scaleLine(it, factor) }
        renderIngredients(scaled)
    }

    private fun renderIngredients(lines: List<String>) {
        val container = binding.ingredientsContainer
        // Rows are rebuilt on every change, so the old ones must go first.
        container.removeAllViews()
        for (line in lines) {
            val row = layoutInflater.inflate(R.layout.item_scaled_ingredient, container, false)
            // The leading quantity goes in its own column, the item name after it.
            val m = amountLead.find(line)
            // Empty when the line does not start with a digit or a fraction sign, so the whole
            // line goes in the name column.
            val amount = m?.value?.trim().orEmpty()
            var name = line
            // A comma right after the quantity is dropped, so "2, eggs" shows as "eggs".
            if (amount.isNotEmpty()) name = name.removePrefix(amount).trim().removePrefix(",").trim()
            row.findViewById<TextView>(R.id.ingAmount).text = amount
            row.findViewById<TextView>(R.id.ingName).text = name
            container.addView(row)
        }
    }

    /** Hands the scaled lines to the add-to-list sheet. */
    private fun confirmAdd() {
        // Empty only when the intent carried no ingredients.
        if (scaled.isEmpty()) {
            Snackbar.make(binding.root, "Nothing to add.", Snackbar.LENGTH_SHORT).show()
            return
        }
        AddToListSheet.show(
            this, binding.root, viewModel, scaled,
            "Meal prep – $mealName"
        )
    }

    // ── Scaling maths ─────────────────────────────────────────────────────────

    /**
     * Multiplies ONLY the leading quantity of a line; the rest (unit + item) is untouched:
     *   "20g chicken breast"      ×2     → "40g chicken breast"
     *   "2 cans chopped tomatoes" ×0.5   → "1 cans chopped tomatoes"
     *   "3 tbsp olive oil"        ×1.5   → "4½ tbsp olive oil"
     *   "Salt to taste" unchanged
     */
    private fun scaleLine(line: String, factor: Double): String {
        // Only ASCII digits match, so a line starting with "¼" is returned unscaled. Leading
        // whitespace is kept in group 1.
        val g = leadNum.find(line) ?: return line
        val base = g.groupValues[2].toDoubleOrNull() ?: return line
        val over = g.groupValues[3].toDoubleOrNull() ?: 1.0
        val part = IngredientParser.FRACTIONS[g.groupValues[4]] ?: 0.0
        return g.groupValues[1] + fmtNum((base / over + part) * factor) + g.groupValues[5]
    }

    /** Formats a scaled quantity, using vulgar fractions for the common .25/.33/.5/.67/.75. */
    private fun fmtNum(v: Double): String {
        // A zero base quantity, as in "0 salt", ends up here.
        if (v <= 0) return "0"
        val whole = Math.floor(v).toInt()
        val frac = v - whole
        // Within 0.04 of a whole number it snaps to it: 2.97 becomes "3" and 3.02 becomes "3".
        if (frac < 0.04) return whole.toString()
        if (frac > 0.96) return (whole + 1).toString()
        val fractions = listOf(0.25 to "¼", 0.3333 to "⅓", 0.5 to "½", 0.6667 to "⅔", 0.75 to "¾")
        for ((fv, sym) in fractions) {
            // Example: 1.5 gives "1½" and 0.34 gives "⅓".
            if (kotlin.math.abs(frac - fv) < 0.04) return if (whole == 0) sym else "$whole$sym"
        }
        // Otherwise up to 2 dp, trimming trailing zeros (5.4 -> "5.4", 2.0 -> "2").
        val r = (v * 100).let { Math.round(it) / 100.0 }
        // Example: 5.4 is near none of the fractions, so it prints as "5.4".
        return if (r == Math.floor(r)) r.toInt().toString() else trimNum(r)
    }

    private fun trimNum(r: Double): String {
        val s = r.toString()
        // Example: "2.5" stays "2.5" and "3.0" becomes "3".
        return if (s.contains('.')) s.trimEnd('0').trimEnd('.') else s
    }

}
