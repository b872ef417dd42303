/*
 * Gathers chip groups, a slider and a toggle into Prefs, then moves through three phases
 * (preferences, loading, plan) with step ticks in the header. The plan field is the shared state:
 * showPlan replaces it, swap edits one slot and redraws, renderBasket derives the basket from it,
 * and snapshot serialises it for saving and for the prep request. The prep checklist is fetched on
 * demand. Its ticks live in prepTicks, keyed by task text, so they survive redraws and are written
 * into the saved snapshot. A fresh plan from generate clears both the checklist and its ticks.
 */
package com.draletro

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.snackbar.Snackbar
import com.draletro.databinding.ActivityMealPlanBinding
import com.draletro.databinding.ItemPlanDayBinding
import com.draletro.databinding.ItemPlanSlotBinding
import com.draletro.databinding.ItemPrepStageBinding
import com.draletro.databinding.ItemPrepTaskBinding
import com.draletro.meals.IngredientParser
import com.draletro.viewmodel.ShoppingViewModel
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The 7-day meal plan: preferences, the server's plan (one card per day and slot, each slot
 * swappable), the basket it needs (added to the shopping list), a prep-ahead plan, and saving it.
 * Opened with `display_plan_json` it shows a saved plan instead.
 */
class MealPlanActivity : AppCompatActivity() {

    lateinit var binding: ActivityMealPlanBinding
    private val viewModel: ShoppingViewModel by viewModels()

    /**
     * The preferences behind a generate, regenerate or swap. serves defaults to 2, calorieBand is
     * "" for Any, and variety is false only when the minimal-ingredients button is chosen.
     */
    data class Prefs(
        val cuisines: List<String>,
        val dietary: List<String>,
        val maxPrepMins: Int,
        val serves: Int,
        val calorieBand: String,
        val variety: Boolean,
    )

    /**
     * day and slot are taken as the server sends them. A missing or blank slot becomes "Dinner".
     */
    data class PlannedMeal(val day: String, val slot: String, val meal: MealsActivity.MealCard)

    data class PlanResult(val meals: List<PlannedMeal>)

    private val cuisineOptions = listOf(
        "🌍 Any", "🇬🇧 British", "🇮🇹 Italian", "🌏 Asian", "🌮 Mexican", "🇮🇳 Indian", "🇬🇷 Greek", "🇫🇷 French",
    )
    private val dietaryOptions = listOf("Vegetarian", "Vegan", "Gluten Free", "Dairy Free", "High Protein", "Budget Friendly")
    private val allergenOptions = listOf("Gluten", "Milk", "Eggs", "Nuts", "Peanuts", "Fish", "Shellfish", "Soya", "Sesame")
    private val servingOptions = listOf("1 person", "2 people", "4 people", "6 people")
    private val calorieOptions = listOf("Any", "Light", "Balanced", "Hearty")

    /**
     * Null until the first generate. A displayed saved plan leaves it null, so swap and regenerate
     * do nothing and the summary shows only the meal count.
     */
    private var prefs: Prefs? = null
    private var plan = mutableListOf<PlannedMeal>()
    /**
     * Name-and-amount pairs from IngredientParser.parseAndMerge, set by renderBasket and read by
     * the two add-to-list buttons.
     */
    private var mainItems = emptyList<Pair<String, String>>()
    private var stapleItems = emptyList<Pair<String, String>>()

    /** The plan's basket by name: what a swapped-in meal should be cooked from. */
    var sharedShoppingList: List<String> = emptyList()

    /** The prep tasks ticked off, by task text. */
    var prepTicks: MutableSet<String> = mutableSetOf()
    /**
     * Null until a checklist is rendered. It decides whether showPlan shows the prep button and
     * whether snapshot includes prep state.
     */
    private var prepChecklist: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMealPlanBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_cream)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // The saved plan's name, when given, is also sent as planName in the prep request and
        // offered as the default name when saving.
        supportActionBar?.title = intent.getStringExtra("display_plan_name") ?: "7-day meal plan"

        addChips(binding.chipsCuisines, cuisineOptions, single = false, checked = "🌍 Any")
        addChips(binding.chipsDietary, dietaryOptions, single = false, checked = null)
        addChips(binding.chipsAllergens, allergenOptions, single = false, checked = null)
        addChips(binding.chipsServings, servingOptions, single = true, checked = "2 people")
        addChips(binding.chipsCalories, calorieOptions, single = true, checked = "Any")
        // Initialised from the slider's starting value, then kept in step by the change listener.
        binding.tvPrepTimeValue.text = "${binding.sliderPrepTime.value.toInt()} min"
        binding.sliderPrepTime.addOnChangeListener { _, v, _ -> binding.tvPrepTimeValue.text = "${v.toInt()} min" }
        binding.toggleBasketMode.check(R.id.btnModeVariety)

        binding.btnGeneratePlan.setOnClickListener { generate(collectPrefs(), isRegenerate = false) }
        // Regenerate reuses the last submitted prefs, not the current chips. It does nothing
        // before a first generate.
        binding.btnRegeneratePlan.setOnClickListener { prefs?.let { generate(it, isRegenerate = true) } }
        binding.btnChangePreferences.setOnClickListener { showPhase(binding.phasePrefs) }
        binding.btnSavePlanTop.setOnClickListener { askPlanName() }
        binding.btnSavePlanBottom.setOnClickListener { askPlanName() }
        binding.btnToggleList.setOnClickListener {
            val show = binding.mainItemsContainer.visibility != View.VISIBLE
            binding.mainItemsContainer.visibility = if (show) View.VISIBLE else View.GONE
            binding.btnToggleList.text = if (show) "Hide list" else "Show list"
        }
        binding.btnAddMainToList.setOnClickListener { addToList(mainItems) }
        binding.btnAddStaplesToList.setOnClickListener { addToList(stapleItems) }
        binding.btnGeneratePrep.setOnClickListener { requestPrep() }
        binding.btnPrepRetry.setOnClickListener { requestPrep() }

        val saved = intent.getStringExtra("display_plan_json")
        if (saved != null) {
            // A saved plan is shown as it was saved: no regenerating or swapping.
            val snapshot = JSONObject(saved)
            showPlan(parsePlanResponse(saved).meals, editable = false)
            lifecycleScope.launch { applyPrepState(snapshot.optJSONObject("prepChecklist"), snapshot.optJSONArray("prepTicked")) }
        } else showPhase(binding.phasePrefs)
    }

    /**
     * Single-choice groups require a selection, so with a default checked, serves and calorie band
     * always have a value.
     */
    private fun addChips(group: ChipGroup, labels: List<String>, single: Boolean, checked: String?) {
        group.isSingleSelection = single
        group.isSelectionRequired = single
        labels.forEach { label ->
            group.addView(Chip(this).apply {
                text = label
                isCheckable = true
                isChecked = label == checked
                setChipBackgroundColorResource(R.color.chip_background_selector)
                setTextColor(getColorStateList(R.color.chip_text_selector))
            })
        }
    }

    /**
     * Labels of checked chips in child order, skipping any child that is not a Chip.
     */
    private fun checked(group: ChipGroup): List<String> =
        (0 until group.childCount).mapNotNull { group.getChildAt(it) as? Chip }.filter { it.isChecked }.map { it.text.toString() }

    fun selectedAllergens(): List<String> = checked(binding.chipsAllergens).map { it.lowercase() }

    private fun collectPrefs() = Prefs(
        cuisines = checked(binding.chipsCuisines),
        dietary = checked(binding.chipsDietary),
        maxPrepMins = binding.sliderPrepTime.value.toInt(),
        serves = checked(binding.chipsServings).firstOrNull()?.substringBefore(" ")?.toIntOrNull() ?: 2,
        calorieBand = checked(binding.chipsCalories).firstOrNull()?.takeIf { it != "Any" }?.lowercase() ?: "",
        variety = binding.toggleBasketMode.checkedButtonId != R.id.btnModeMinIngredients,
    )

    private fun showPhase(phase: View) {
        listOf(binding.phasePrefs, binding.phaseLoading, binding.phasePlan).forEach {
            it.visibility = if (it == phase) View.VISIBLE else View.GONE
        }
        // Prefs is step 1, loading step 2, plan step 3. Ticks show for steps before the current
        // one, so the plan phase ticks steps 1 and 2.
        val step = when (phase) { binding.phasePrefs -> 1; binding.phaseLoading -> 2; else -> 3 }
        listOf(binding.tvStep1Tick, binding.tvStep2Tick, binding.tvStep3Tick, binding.tvStep4Tick)
            .forEachIndexed { i, tick -> tick.visibility = if (i + 1 < step) View.VISIBLE else View.GONE }
    }

    // ── The plan ───────────────────────────────────────────────────────────

    private fun generate(p: Prefs, isRegenerate: Boolean) {
        prefs = p
        binding.tvLoadingEmoji.text = "🗓"
        binding.tvLoadingHint.text = "Building your 7-day plan…"
        binding.tvLoadingSubHint.text = "Picking meals that share ingredients"
        showPhase(binding.phaseLoading)
        lifecycleScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { requestPlan(p, isRegenerate) }
                // An empty plan returns to preferences without counting toward usage limits.
                if (result.meals.isEmpty()) {
                    showPhase(binding.phasePrefs)
                    showErrorDialog("No plan found", "No meals match these preferences. Try fewer of them.")
                    return@launch
                }
                // Counted only for a non-empty plan. The old prep ticks and checklist are dropped
                // because they belong to the previous plan.
                UsageLimits.bump(this@MealPlanActivity, this@MealPlanActivity)
                prepTicks = mutableSetOf()
                prepChecklist = null
                showPlan(result.meals, editable = true)
            } catch (e: Exception) {
                showPhase(binding.phasePrefs)
                // When handleServerLimit returns false, a general dialog shows the exception
                // message, or a retry hint when the message is null.
                if (!UsageDoorCard.handleServerLimit(this@MealPlanActivity, "meal_plan", e.message, {}) { showWeeklyLimitError(it) }) {
                    showErrorDialog("Couldn't build your plan", e.message ?: "Please try again.")
                }
            }
        }
    }

    /** A plan `{meals:[{day, slot, …meal}]}`, or a bare array of meals (a swap's answer). */
    fun parsePlanResponse(raw: String): PlanResult {
        // Markdown code fences are stripped before parsing.
        val cleaned = raw.replace("```json", "").replace("```", "").trim()
        // A leading "[" is read as a bare array. Otherwise the object's "meals" array is used, and
        // a missing one gives an empty plan.
        val arr = if (cleaned.startsWith("[")) JSONArray(cleaned) else JSONObject(cleaned).optJSONArray("meals") ?: JSONArray()
        val cards = MealsActivity.parseMeals(arr.toString())
        // Cards are paired with array elements by index, so each card takes its day and slot from
        // the element at the same position.
        return PlanResult(cards.mapIndexed { i, card ->
            val o = arr.getJSONObject(i)
            PlannedMeal(o.optString("day"), o.optString("slot", "Dinner").ifBlank { "Dinner" }, card)
        })
    }

    private fun showPlan(meals: List<PlannedMeal>, editable: Boolean) {
        plan = meals.toMutableList()
        binding.planEditControls.visibility = if (editable) View.VISIBLE else View.GONE
        binding.btnChangePreferences.visibility = if (editable) View.VISIBLE else View.GONE
        val p = prefs
        binding.tvPlanSummary.text = if (p == null) "${meals.size} meals"
            else "${meals.size} meals · serves ${p.serves} · up to ${p.maxPrepMins} min"
        binding.planDaysContainer.removeAllViews()
        // groupBy keeps days in first-appearance order and slots in their original order within
        // each day.
        meals.groupBy { it.day }.forEach { (day, slots) ->
            val dayView = ItemPlanDayBinding.inflate(layoutInflater, binding.planDaysContainer, false)
            dayView.tvDayLabel.text = day
            slots.forEach { slot -> dayView.slotsContainer.addView(slotView(dayView.slotsContainer, slot, editable)) }
            binding.planDaysContainer.addView(dayView.root)
        }
        // The basket is rebuilt on every redraw, so a swapped meal's ingredients replace the old
        // ones.
        renderBasket()
        // The prep button shows only while no checklist exists. A rendered checklist stays in
        // place through swaps.
        if (prepChecklist == null) showPrepButton()
        showPhase(binding.phasePlan)
    }

    private fun slotView(parent: android.view.ViewGroup, slot: PlannedMeal, editable: Boolean): View {
        val v = ItemPlanSlotBinding.inflate(layoutInflater, parent, false)
        val meal = slot.meal
        v.tvSlotLabel.text = slot.slot
        v.tvSlotMealName.text = meal.name
        v.tvSlotMeta.text = "${meal.timeMinutes} min · ${meal.caloriesPerServing} kcal"
        // The key is day, slot and recipe id, or the name when the id is blank. It is set on the
        // image view and handed to the loader with it.
        val tag = "${slot.day} ${slot.slot} ${meal.recipeId.ifBlank { meal.name }}"
        v.ivSlotImage.tag = tag
        lifecycleScope.launch(Dispatchers.IO) { loadSlotImage(meal, v.ivSlotImage, tag, v.slotImageProgress) }
        v.root.setOnClickListener { openRecipe(meal) }
        v.btnSwapSlot.visibility = if (editable) View.VISIBLE else View.GONE
        v.btnSwapSlot.setOnClickListener { swap(slot, v) }
        return v.root
    }

    private fun swap(slot: PlannedMeal, v: ItemPlanSlotBinding) {
        val p = prefs ?: return
        // INVISIBLE rather than GONE keeps the button's space while the spinner shows.
        v.btnSwapSlot.visibility = View.INVISIBLE
        v.slotSwapProgress.visibility = View.VISIBLE
        v.tvSlotRegenerating.visibility = View.VISIBLE
        lifecycleScope.launch {
            // Any failure of the swap request becomes null and is reported as no meal found.
            val meal = try { withContext(Dispatchers.IO) { requestSwap("${slot.day} ${slot.slot}", p) } } catch (_: Exception) { null }
            v.slotSwapProgress.visibility = View.GONE
            v.tvSlotRegenerating.visibility = View.GONE
            v.btnSwapSlot.visibility = View.VISIBLE
            if (meal == null) {
                Snackbar.make(binding.root, "Couldn't find another meal — try again", Snackbar.LENGTH_SHORT).show()
                return@launch
            }
            // indexOf relies on data-class equality. If no equal entry remains, nothing is
            // replaced, but the plan is still redrawn.
            val i = plan.indexOf(slot)
            if (i >= 0) plan[i] = slot.copy(meal = meal)
            showPlan(plan, editable = true)
        }
    }

    /**
     * Returns null for a non-200 status or any exception. The connection is disconnected either
     * way.
     */
    fun fetchBitmap(url: String): Bitmap? = try {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = 8000
        conn.readTimeout = 12000
        try {
            if (conn.responseCode == 200) conn.inputStream.use { BitmapFactory.decodeStream(it) } else null
        } finally { conn.disconnect() }
    } catch (_: Exception) { null }

    private fun openRecipe(meal: MealsActivity.MealCard) {
        startActivity(MealsActivity.recipeIntent(this, meal))
    }

    // ── The basket ─────────────────────────────────────────────────────────

    /** Every ingredient of the plan, merged; the user's staples (from meal ideas) listed apart. */
    private fun renderBasket() {
        // The getter is given an empty default, which the non-null assertion relies on. Staple
        // names are lowercased for matching.
        val staples = getSharedPreferences("meal_staples_prefs", MODE_PRIVATE)
            .getStringSet("selected_staples", emptySet())!!.map { it.lowercase() }
        val all = IngredientParser.parseAndMerge(plan.flatMap { it.meal.ingredients })
        // Matching is by lowercase substring, so a staple "oil" marks "Olive Oil" as a staple.
        val (st, main) = all.partition { (name, _) -> staples.any { name.lowercase().contains(it) } }
        mainItems = main
        stapleItems = st
        // Holds every merged name, staples included.
        sharedShoppingList = all.map { it.first }
        binding.tvBasketSummary.text = "${main.size} items to buy for ${plan.size} meals"
        binding.tvListCount.text = "${main.size} items"
        binding.mainItemsContainer.removeAllViews()
        main.forEach { binding.mainItemsContainer.addView(itemRow(it)) }
        binding.staplesContainer.removeAllViews()
        st.forEach { binding.staplesContainer.addView(itemRow(it)) }
        binding.staplesSection.visibility = if (st.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun itemRow(item: Pair<String, String>) = TextView(this).apply {
        // A blank amount shows just the name. Otherwise the row reads like "Onions — 2".
        text = if (item.second.isBlank()) item.first else "${item.first} — ${item.second}"
        setPadding(0, 6, 0, 6)
    }

    private fun addToList(items: List<Pair<String, String>>) {
        val listId = viewModel.activeListId.value ?: -1L
        // Any id of 0 or less, including the -1 fallback, is treated as no open list.
        if (listId <= 0) {
            Snackbar.make(binding.root, "Open a shopping list first", Snackbar.LENGTH_SHORT).show()
            return
        }
        viewModel.addOrBumpItems(listId, items) { added, bumped ->
            Snackbar.make(binding.root, "Added $added, updated $bumped on your list", Snackbar.LENGTH_SHORT).show()
        }
    }

    // ── Saving ─────────────────────────────────────────────────────────────

    private fun askPlanName() {
        val input = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            // Defaults to the saved plan's name, else "Week of " plus day and short month in UK
            // format.
            setText(intent.getStringExtra("display_plan_name")
                ?: "Week of " + SimpleDateFormat("d MMM", Locale.UK).format(Date()))
        }
        AlertDialog.Builder(this)
            .setTitle("Save meal plan")
            .setView(input)
            .setPositiveButton("Save") { _, _ ->
                val name = input.text.toString().trim().ifBlank { "My meal plan" }
                val email = getSharedPreferences("user_prefs", MODE_PRIVATE).getString("email", "") ?: ""
                lifecycleScope.launch(Dispatchers.IO) { savePlan(email, name, snapshot(), this@MealPlanActivity) }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /** The plan as saved: its meals (what the saved-plan and prep screens read) and prep state. */
    private fun snapshot() = JSONObject().apply {
        // Destructuring follows PlannedMeal's order: day, slot, meal.
        put("meals", JSONArray(plan.map { (day, slot, m) ->
            JSONObject().apply {
                put("day", day); put("slot", slot); put("name", m.name); put("description", m.description)
                put("recipeId", m.recipeId); put("imageUrl", m.imageUrl); put("imageQuery", m.imageQuery)
                put("serves", m.serves); put("timeMinutes", m.timeMinutes); put("caloriesPerServing", m.caloriesPerServing)
                put("tags", JSONArray(m.tags)); put("dietary", JSONArray(m.dietary))
                put("ingredients", JSONArray(m.ingredients)); put("method", JSONArray(m.method))
            }
        }))
        // Prep state is written only once a checklist exists, with ticks stored as task texts.
        prepChecklist?.let { put("prepChecklist", it); put("prepTicked", JSONArray(prepTicks.toList())) }
    }

    fun showErrorDialog(title: String, msg: String) {
        AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton("OK", null).show()
    }

    // ── Prep ahead ─────────────────────────────────────────────────────────

    fun showPrepButton() {
        binding.btnGeneratePrep.visibility = View.VISIBLE
        binding.prepLoadingGroup.visibility = View.GONE
        binding.prepErrorGroup.visibility = View.GONE
        binding.prepContentGroup.visibility = View.GONE
    }

    private fun requestPrep() {
        binding.btnGeneratePrep.visibility = View.GONE
        binding.prepErrorGroup.visibility = View.GONE
        binding.prepLoadingGroup.visibility = View.VISIBLE
        binding.tvPrepLoading.text = "Building your prep plan…"
        // The body is built on the main thread before the request starts, from the current
        // snapshot's meals.
        val body = JSONObject().apply {
            put("email", getSharedPreferences("user_prefs", MODE_PRIVATE).getString("email", "") ?: "")
            // The toolbar title is sent as the plan name, falling back to "My week".
            put("planName", supportActionBar?.title?.toString() ?: "My week")
            put("meals", snapshot().getJSONArray("meals"))
        }
        lifecycleScope.launch {
            var result: JSONObject? = null
            var errMsg: String? = null
            withContext(Dispatchers.IO) {
                try {
                    val conn = (URL("https://prep-api.example/meal-prep/checklist").openConnection() as HttpURLConnection).apply {
                        requestMethod = "POST"
                        setRequestProperty("Content-Type", "application/json")
                        doOutput = true
                        connectTimeout = 15_000
                        // The read timeout is two minutes, much longer than the connect timeout,
                        // to allow time for the checklist to be built.
                        readTimeout = 120_000
                    }
                    try {
                        Auth.apply(conn, this@MealPlanActivity)
                        conn.outputStream.use { it.write(body.toString().toByteArray()) }
                        // On 200 the body is parsed as the checklist. Otherwise errMsg is the
                        // error body's "error" field, or null when there is no body or it is not
                        // JSON.
                        if (conn.responseCode == 200) result = JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
                        else errMsg = conn.errorStream?.bufferedReader()?.use { it.readText() }
                            ?.let { runCatching { JSONObject(it).optString("error") }.getOrNull() }
                    } finally { conn.disconnect() }
                } catch (_: Exception) { errMsg = "timed out" }
            }
            binding.prepLoadingGroup.visibility = View.GONE
            finishPrep(result, errMsg)
        }
    }

    fun showPrepError(msg: String) {
        binding.prepLoadingGroup.visibility = View.GONE
        binding.prepContentGroup.visibility = View.GONE
        binding.prepErrorGroup.visibility = View.VISIBLE
        binding.tvPrepError.text = msg
    }

    /** The checklist's sections and tasks (a tap ticks a task), its storage tips and the ring. */
    fun renderPrep(checklist: JSONObject?) {
        // A null checklist returns to the prep button and leaves prepChecklist as it was.
        if (checklist == null) { showPrepButton(); return }
        prepChecklist = checklist
        binding.btnGeneratePrep.visibility = View.GONE
        binding.prepLoadingGroup.visibility = View.GONE
        binding.prepErrorGroup.visibility = View.GONE
        binding.prepContentGroup.visibility = View.VISIBLE
        binding.prepSectionsContainer.removeAllViews()
        // Collects every task across all sections, so the ring counts the whole checklist.
        val tasks = mutableListOf<String>()
        val sections = checklist.optJSONArray("sections") ?: JSONArray()
        for (i in 0 until sections.length()) {
            val section = sections.optJSONObject(i) ?: continue
            val stage = ItemPrepStageBinding.inflate(layoutInflater, binding.prepSectionsContainer, false)
            stage.prepStageTitle.text = section.optString("title", "Prep")
            binding.prepSectionsContainer.addView(stage.root)
            val items = section.optJSONArray("items") ?: JSONArray()
            for (k in 0 until items.length()) {
                val item = items.optJSONObject(k) ?: continue
                // Items with a blank or missing task are skipped and not counted.
                val task = item.optString("task").takeIf { it.isNotBlank() } ?: continue
                tasks.add(task)
                val row = ItemPrepTaskBinding.inflate(layoutInflater, binding.prepSectionsContainer, false)
                row.prepTaskText.text = task
                row.prepTaskFor.text = item.optString("for").let { if (it.isBlank()) "" else "For: $it" }
                // Ticks match by text, so two tasks with the same text share one tick.
                row.prepTick.text = if (task in prepTicks) "✓" else "○"
                row.root.setOnClickListener {
                    // remove returns false when the task was not ticked, and it is then added. A
                    // tap therefore toggles the tick.
                    if (!prepTicks.remove(task)) prepTicks.add(task)
                    row.prepTick.text = if (task in prepTicks) "✓" else "○"
                    showRing(tasks)
                }
                binding.prepSectionsContainer.addView(row.root)
            }
        }
        val tips = checklist.optJSONArray("storageTips") ?: JSONArray()
        // Each tip gets its own bullet line. The header is hidden when there are none.
        binding.tvPrepStorageTips.text = (0 until tips.length()).joinToString("\n") { "•  " + tips.optString(it) }
        binding.tvPrepStorageHeader.visibility = if (tips.length() > 0) View.VISIBLE else View.GONE
        showRing(tasks)
    }

    private fun showRing(tasks: List<String>) {
        // Integer division floors the percentage. For example, 2 of 3 tasks gives 66, and no tasks
        // gives 0.
        val pct = if (tasks.isEmpty()) 0 else tasks.count { it in prepTicks } * 100 / tasks.size
        binding.prepRing.progress = pct
        binding.prepRingPct.text = "$pct%"
        binding.prepRingLabel.text = "prepped"
    }

    /**
     * A null array gives an empty set, and blank entries are dropped.
     */
    fun jsonArrToSet(arr: JSONArray?): MutableSet<String> =
        (0 until (arr?.length() ?: 0)).mapNotNull { arr?.optString(it)?.takeIf { s -> s.isNotBlank() } }.toMutableSet()
}
