/*
 * Runs the meal-idea screen, which turns the unchecked items of the active shopping list into
 * suggested recipes. The screen moves through four views: preferences chips, a staples picker, a
 * timed loading animation and a list of recipe cards, with exactly one visible at a time. A
 * LiveData observer fills cachedIngredients and itemsReady, and the Generate button reads both
 * before moving on to staples. Confirming or skipping staples calls generateMeals, which sends
 * ingredients, preferences and already-shown recipe IDs to the API on the IO dispatcher, then
 * fills the cards that open the recipe detail screen. Staple choices are kept in SharedPreferences
 * and also sent to the server, and are reloaded from the server on each creation.
 */
package com.draletro

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.snackbar.Snackbar
import com.draletro.databinding.ActivityMealsBinding
import com.draletro.meals.DietClaims
import com.draletro.model.ShoppingItem
import com.draletro.nav.BottomNavHelper
import com.draletro.viewmodel.ShoppingViewModel

import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 * The preferences, staples, loading and results containers are switched only by the show*Phase
 * methods, and each of those methods sets all four visibilities.
 */
class MealsActivity : AppCompatActivity() {

    /**
     * Set in onCreate before any setup method runs, because every later method reads its views.
     */
    private lateinit var binding: ActivityMealsBinding
    /**
     * The viewModels() delegate scopes this to the activity, so it survives configuration changes
     * and supplies both activeItems and activeListId.
     */
    private val viewModel: ShoppingViewModel by viewModels()
    /**
     * Assigned in setupNav, and onBackPressed and openNavDrawer depend on it. Any back press
     * before setupNav has run would find it uninitialised.
     */
    private lateinit var navHelper: BottomNavHelper

    /**
     * Names of the items that are not checked off, rebuilt on every activeItems emission.
     * generateMeals sends them to the API, and each card forwards them to the recipe screen.
     */
    private var cachedIngredients: List<String> = emptyList()
    /**
     * Stays false until the first activeItems emission. This lets the Generate button tell a list
     * still loading ("Still loading") apart from a list that is loaded but empty.
     */
    private var itemsReady = false

    // ── IDs of recipes already suggested this session (reset on new preferences)
    private val shownRecipeIds = mutableSetOf<String>()

    // ─── Meal data model ─────────────────────────────────────────────────────

    data class NutritionInfo(
        val energyKcal: Int,
        val fatG: Double,
        val saturatesG: Double,
        val sugarsG: Double,
        val saltG: Double
    )

    /**
     * Built only by parseMeals. When recipeId is blank the meal is never added to shownRecipeIds,
     * so such a meal can be suggested again on Regenerate.
     */
    data class MealCard(
        val name: String,
        val description: String,
        val imageUrl: String = "",
        val imageQuery: String,
        val source: String = "",
        val sourceUrl: String = "",
        val matchPercentage: Int = 100,
        val missingIngredients: List<String> = emptyList(),
        val serves: Int,
        val timeMinutes: Int,
        val caloriesPerServing: Int,
        val tags: List<String>,
        val dietary: List<String> = emptyList(),
        val ingredients: List<String>,
        val method: List<String>,
        val nutrition: NutritionInfo,
        val recipeId: String = ""
    )

    /**
     * Replaced only after a generation returns at least one meal. An empty result or a failure
     * leaves the previous batch in place.
     */
    private var generatedMeals: List<MealCard> = emptyList()

    // ─── Staples ──────────────────────────────────────────────────────────────

    internal var selectedStaples: List<String> = emptyList()
    /**
     * Always rendered first and in this order. persistStaples and renderStaples treat any chip
     * label not found in this list, with case-sensitive matching, as a custom staple.
     */
    private val suggestedStaples = listOf(
        "Onion", "Garlic", "Butter", "Olive oil", "Flour", "Sugar",
        "Stock cubes", "Lemon", "Ginger", "Soy sauce", "Rice", "Pasta",
        "Tinned tomatoes", "Tomato paste", "Honey", "Vinegar", "Mustard",
        "Mayonnaise", "Cheese", "Yoghurt",
    )
    /**
     * Applied only when KEY_SELECTED has never been written. Once a selection is saved, even an
     * empty one, these defaults no longer apply.
     */
    private val defaultCheckedStaples = setOf("Onion", "Garlic", "Butter", "Olive oil")
    /**
     * The file name and both keys are shared by setupStaples, refreshStaplesFromServer and
     * persistStaples, so all three must use the same values.
     */
    private val STAPLE_PREFS = "meal_staples_prefs"
    private val KEY_SELECTED = "selected_staples"
    private val KEY_CUSTOM = "custom_staples"

    // ─── Preference options ───────────────────────────────────────────────────

    private val timeOptions = listOf(
        "⚡ Quick (under 30 min)",
        "🕐 Medium (30–60 min)",
        "🕰 Long (60+ min)",
    )
    /**
     * Each label begins with an emoji and a space. buildPrefSummary relies on that first space to
     * drop the emoji.
     */
    private val complexityOptions = listOf("😊 Easy", "🧑‍🍳 Medium", "👨‍🍳 Hard")
    private val mealTypeOptions = listOf("🌅 Breakfast", "🥗 Lunch", "🍽 Dinner", "🍪 Snack")
    private val methodOptions = listOf("🥗 No-cook", "🍳 Stovetop", "🫕 One-pot", "♨️ Oven-baked", "🥡 Air fryer")
    private val cuisineOptions = listOf(
        "🇬🇧 British", "🇮🇹 Italian", "🌏 Asian", "🌮 Mexican",
        "🇲🇦 Middle Eastern", "🇮🇳 Indian", "🇬🇷 Greek", "🇫🇷 French",
    )
    /**
     * categoryToSlot maps these labels by substring, so renaming one can change or lose its slot.
     */
    private val categoryOptions = listOf(
        "🍰 Desserts", "🧁 Cakes & baking", "🥗 Side dishes",
        "🫕 Starters", "🍹 Drinks",
    )
    /**
     * Portions, time and complexity are the single-select groups, and collectPreferences keeps
     * only their first checked chip.
     */
    private val portionOptions = listOf("🙋 Just me (1)", "👫 Couple (2)", "👨‍👩‍👧 Family (4+)")

    // ─── Loading messages ─────────────────────────────────────────────────────

    // Each entry: Triple(iconChar, title, subHint)
    private val loadingMessages = listOf(
        Triple("🍳", "Creating your personalised meal ideas…", "Checking your ingredients…"),
        Triple("🥗", "Creating your personalised meal ideas…", "Matching to your preferences…"),
        Triple("🔪", "Creating your personalised meal ideas…", "Building step-by-step recipes…"),
        Triple("⚖️", "Creating your personalised meal ideas…", "Calculating nutrition information…"),
        Triple("✨", "Almost ready…",                           "Adding the finishing touches…"),
    )
    /**
     * Counts ticks of the loading loop. It picks the sub-hint modulo loadingMessages.size and the
     * step row state modulo 4, and showLoadingPhase resets it to 0.
     */
    private var loadingStep = 0
    /**
     * Non-null only while the loading loop is scheduled. stopLoadingAnimation clears its queue and
     * sets it back to null.
     */
    private var loadingAnimator: Handler? = null

    // ─── Lifecycle ────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated and set as the content view before any setup call touches
        // its views.
        binding = ActivityMealsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.title = ""
        binding.toolbar.navigationIcon =
            ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_cream)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // The chips must exist before showPreferencesPhase reveals them. setupStaples also starts
        // the server refresh of staples.
        setupChips()
        setupStaples()
        setupButtons()
        showPreferencesPhase()
        setupNav()

        // The observer is tied to this activity's lifecycle. A null list counts as empty, and
        // itemsReady turns true even when no items are left unchecked.
        viewModel.activeItems.observe(this) { items: List<ShoppingItem>? ->
            cachedIngredients = (items ?: emptyList()).filter { !it.isChecked }.map { it.name }
            itemsReady = true
        }
    }

    // ─── Nav ──────────────────────────────────────────────────────────────────

    private fun setupNav() {
        // The helper is told which screen is current, and setup wires the FAB, sheet, scrim and
        // every drawer entry.
        navHelper = BottomNavHelper(this, BottomNavHelper.Screen.MEALS)
        binding.navInclude.let { nav ->
            navHelper.setup(
                fab             = nav.navFab,
                sheet           = nav.navBottomSheet,
                scrim           = nav.navScrim,
                navHome         = nav.navHome,
                navList         = nav.navList,
                navMealPlan     = nav.navMealPlan,
                navLoyaltyCards = nav.navLoyaltyCards,
                navStoreLocator = nav.navStoreLocator,
                navSpendHistory = nav.navSpendHistory,
                navHelp         = nav.navHelp
            )
            // The drawer is closed before AccountActivity starts, so it is already shut when the
            // user comes back.
            nav.drawerUserSection.setOnClickListener {
                navHelper.close(nav.navFab, nav.navBottomSheet, nav.navScrim)
                startActivity(Intent(this, AccountActivity::class.java))
            }
        }
    }

    /**
     * Opens the drawer with the same FAB, sheet and scrim views that close() receives.
     */
    private fun openNavDrawer() {
        binding.navInclude.let { nav ->
            navHelper.open(nav.navFab, nav.navBottomSheet, nav.navScrim)
        }
    }

    /**
     * An open drawer takes the back press and closes itself. Only a closed drawer lets the default
     * back behaviour run.
     */
    override fun onBackPressed() {
        if (navHelper.isOpen()) {
            binding.navInclude.let { nav -> navHelper.close(nav.navFab, nav.navBottomSheet, nav.navScrim) }
        } else super.onBackPressed()
    }

    // ─── Chips ────────────────────────────────────────────────────────────────

    private fun setupChips() {
        // Time, complexity and portions pass singleSelect = true. The other groups allow any
        // number of chips to be checked.
        timeOptions       .forEach { addChip(binding.chipGroupTime,       it, singleSelect = true)  }
        complexityOptions .forEach { addChip(binding.chipGroupComplexity, it, singleSelect = true)  }
        mealTypeOptions   .forEach { addChip(binding.chipGroupMealType,   it, singleSelect = false) }
        methodOptions     .forEach { addChip(binding.chipGroupMethod,     it, singleSelect = false) }
        cuisineOptions    .forEach { addChip(binding.chipGroupCuisine,    it, singleSelect = false) }
        categoryOptions   .forEach { addChip(binding.chipGroupCategory,   it, singleSelect = false) }
        portionOptions    .forEach { addChip(binding.chipGroupPortions,   it, singleSelect = true)  }
    }

    /**
     * Single selection comes from a per-chip listener, not from ChipGroup settings. The checked
     * chip can still be unchecked, so a "single" group can end up with nothing selected.
     */
    private fun addChip(group: ChipGroup, text: String, singleSelect: Boolean) {
        val chip = Chip(this)
        chip.text = text
        chip.isCheckable = true
        chip.isChecked = false
        chip.setChipBackgroundColorResource(R.color.chip_background_selector)
        chip.setTextColor(getColorStateList(R.color.chip_text_selector))
        if (singleSelect) {
            // Only a chip becoming checked clears its siblings. Those siblings then fire this
            // listener with checked = false, which does nothing, so the calls do not recurse.
            chip.setOnCheckedChangeListener { _, checked ->
                if (checked) {
                    for (i in 0 until group.childCount) {
                        (group.getChildAt(i) as? Chip)?.takeIf { it != chip }?.isChecked = false
                    }
                }
            }
        }
        // Chips are appended in the order of their options list, and getChecked returns labels in
        // that same order.
        group.addView(chip)
    }

    /**
     * Returns the full display text of each checked chip, emoji included, in child order. Any
     * child that is not a Chip is skipped.
     */
    private fun getChecked(group: ChipGroup): List<String> =
        (0 until group.childCount)
            .mapNotNull { group.getChildAt(it) as? Chip }
            .filter { it.isChecked }
            .map { it.text.toString() }

    // ─── Buttons ─────────────────────────────────────────────────────────────

    private fun setupButtons() {
        // Generation does not start here. This button only checks the cached list and then shows
        // the staples step.
        binding.btnGenerate.setOnClickListener {
            // Validate: items list must be loaded and non-empty
            if (!itemsReady) {
                Snackbar.make(binding.root, "Still loading — please wait", Snackbar.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // An empty list after loading means every item is checked off or the list has no
            // items.
            if (cachedIngredients.isEmpty()) {
                Snackbar.make(binding.root, "Add items to your shopping list first", Snackbar.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Show staples phase — cachedIngredients already populated
            showStaplesPhase()
        }
        // Passes fresh = false so shownRecipeIds is kept and the API is asked for recipes it has
        // not yet returned.
        binding.btnRegenerate.setOnClickListener { generateMeals(fresh = false) }
        // Goes back to the preferences view. The chip selections stay as they were.
        binding.btnEditPrefs.setOnClickListener { showPreferencesPhase() }

        binding.btnAddStaple.setOnClickListener { addCustomStapleFromInput() }
        // Returns true for every editor action, so the keyboard action is always consumed after
        // the staple is added.
        binding.etCustomStaple.setOnEditorActionListener { _, _, _ ->
            addCustomStapleFromInput(); true
        }

        // Confirm: persist the chosen staples then generate
        binding.btnConfirmStaples.setOnClickListener {
            // Taken from the chips' checked state at the moment of confirmation, so custom staples
            // typed in this session are included.
            selectedStaples = getChecked(binding.chipGroupStaples)
            // Saving happens before generation, so local prefs hold the choices even if the
            // generation request fails.
            persistStaples()
            generateMeals(fresh = true)
        }

        // Skip: keep no staples and generate
        binding.btnSkipStaples.setOnClickListener {
            // Skipping clears the staples used for this run only. It does not call persistStaples,
            // so saved choices remain for the next visit.
            selectedStaples = emptyList()
            generateMeals(fresh = true)
        }

        // Goes back to preferences without saving any changes to the staple chips.
        binding.btnStaplesBack.setOnClickListener { showPreferencesPhase() }
    }

    // ─── Staples ──────────────────────────────────────────────────────────────

    private fun userEmail(): String =
        getSharedPreferences("user_prefs", MODE_PRIVATE).getString("email", "") ?: ""

    /**
     * Local choices render at once, and the server copy may replace them later when its response
     * arrives.
     */
    private fun setupStaples() {
        val prefs = getSharedPreferences(STAPLE_PREFS, MODE_PRIVATE)
        val custom = prefs.getStringSet(KEY_CUSTOM, emptySet()) ?: emptySet()
        // contains() tells "never saved" apart from "saved as empty". For example, a user who
        // unchecked every staple keeps an empty selection instead of getting Onion, Garlic, Butter
        // and Olive oil back.
        val selected = if (prefs.contains(KEY_SELECTED))
            (prefs.getStringSet(KEY_SELECTED, emptySet()) ?: emptySet())
        else defaultCheckedStaples
        // Renders from the local copy first, before the server response arrives.
        renderStaples(selected, custom)
        // Override with the server copy so the staples picked on another device appear.
        refreshStaplesFromServer()
    }

    /**
     * Rebuilds every chip. Custom names that match a suggested staple exactly are skipped, so
     * custom ["Paprika", "Garlic"] adds only Paprika. A selected name that is neither suggested
     * nor custom gets no chip.
     */
    private fun renderStaples(selected: Set<String>, custom: Collection<String>) {
        binding.chipGroupStaples.removeAllViews()
        val all = suggestedStaples + custom.filter { it !in suggestedStaples }
        all.forEach { addStapleChip(it, selected.contains(it)) }
    }

    /** Fetch the per-user staple choices from the server and reflect them in the UI,
     *  so they follow the user across devices. Silent no-op on failure or without an email. */
    private fun refreshStaplesFromServer() {
        val email = userEmail()
        // A blank or missing email skips the server entirely, and the local choices stay.
        if (email.isBlank()) return
        // The coroutine starts on the main thread, so renderStaples and the prefs write happen
        // there, while only the fetch runs on IO.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val body = withContext(Dispatchers.IO) { fetchStaplesJson(email) }
                val json = JSONObject(body)
                // When "exists" is missing or false, the server holds nothing for this user and
                // the local chips stay as rendered.
                if (!json.optBoolean("exists", false)) return@launch
                val selected = toStringSet(json.optJSONArray("selected"))
                val custom = toStringList(json.optJSONArray("custom"))
                // The server copy replaces the chips rendered from the local copy. Missing
                // "selected" or "custom" arrays become empty collections.
                renderStaples(selected, custom)
                // Keep the local copy in step so offline launches reflect it too.
                getSharedPreferences(STAPLE_PREFS, MODE_PRIVATE).edit()
                    .putStringSet(KEY_SELECTED, selected)
                    .putStringSet(KEY_CUSTOM, custom.toSet())
                    .apply()
            } catch (_: Exception) { /* keep local choices */ }
        }
    }

    /**
     * Keeps array order and drops entries that are blank or for which optString yields null. A
     * null array gives an empty list.
     */
    private fun toStringList(arr: JSONArray?): List<String> {
        if (arr == null) return emptyList()
        val out = mutableListOf<String>()
        for (i in 0 until arr.length()) {
            // The null fallback lets continue skip an entry with no value at the index.
            val v = arr.optString(i, null) ?: continue
            if (v.isNotBlank()) out.add(v)
        }
        return out
    }

    /**
     * Converting to a set drops repeated names, keeping the first occurrence's order in the
     * resulting LinkedHashSet.
     */
    private fun toStringSet(arr: JSONArray?): Set<String> = toStringList(arr).toSet()

    /**
     * Staple chips have no single-select listener, so any number of them can be checked.
     */
    private fun addStapleChip(text: String, checked: Boolean) {
        val chip = Chip(this)
        chip.text = text
        chip.isCheckable = true
        chip.isChecked = checked
        chip.setChipBackgroundColorResource(R.color.chip_background_selector)
        chip.setTextColor(getColorStateList(R.color.chip_text_selector))
        binding.chipGroupStaples.addView(chip)
    }

    /**
     * Input is trimmed and its first character uppercased, so "paprika" becomes "Paprika". Blank
     * input does nothing.
     */
    private fun addCustomStapleFromInput() {
        val raw = binding.etCustomStaple.text?.toString()?.trim() ?: ""
        if (raw.isEmpty()) return
        val name = raw.replaceFirstChar { it.uppercase() }
        // Matching ignores case. Typing "garlic" checks the existing Garlic chip instead of adding
        // a second one.
        val existing = (0 until binding.chipGroupStaples.childCount)
            .mapNotNull { binding.chipGroupStaples.getChildAt(it) as? Chip }
            .firstOrNull { it.text.toString().equals(name, ignoreCase = true) }
        if (existing != null) existing.isChecked = true else addStapleChip(name, checked = true)
        // The field is cleared whether a chip was added or an existing one was checked.
        binding.etCustomStaple.text?.clear()
    }

    /**
     * The saved selection is the checked chips. The saved custom set is every non-suggested chip
     * label, checked or not, so an unchecked custom staple still appears as a chip next time.
     */
    private fun persistStaples() {
        val selected = getChecked(binding.chipGroupStaples).toSet()
        val allChips = (0 until binding.chipGroupStaples.childCount)
            .mapNotNull { binding.chipGroupStaples.getChildAt(it) as? Chip }
        val customSet = allChips.map { it.text.toString() }
            .filter { it !in suggestedStaples }.toSet()
        // apply() writes asynchronously, so the values are readable from this process at once but
        // reach disk later.
        getSharedPreferences(STAPLE_PREFS, MODE_PRIVATE).edit()
            .putStringSet(KEY_SELECTED, selected)
            .putStringSet(KEY_CUSTOM, customSet)
            .apply()

        // Also save to server so choices follow the user to any device (best-effort)
        val email = userEmail()
        // The upload runs only for a signed-in email, as a separate IO coroutine whose result is
        // not awaited.
        if (email.isNotBlank()) {
            CoroutineScope(Dispatchers.IO).launch {
                persistStaplesToServer(email, selected, customSet)
            }
        }
    }

    // ─── Phase management ─────────────────────────────────────────────────────

    private fun showPreferencesPhase() {
        // Also stops the loading loop, because this view can be shown after a failed or empty
        // generation.
        stopLoadingAnimation()
        binding.scrollPreferences.visibility = View.VISIBLE
        binding.scrollStaples.visibility = View.GONE
        binding.loadingGroup.visibility = View.GONE
        binding.resultsGroup.visibility = View.GONE
    }

    /**
     * Removes any pending loading runnable, so no tick runs against the views after the activity
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopLoadingAnimation()
    }

    private fun showLoadingPhase() {
        binding.scrollPreferences.visibility = View.GONE
        binding.scrollStaples.visibility = View.GONE
        binding.loadingGroup.visibility = View.VISIBLE
        binding.resultsGroup.visibility = View.GONE
        // Restarting from 0 makes each generation begin with the first hint and step 1 active.
        loadingStep = 0
        startLoadingAnimation()
    }

    private fun startLoadingAnimation() {
        // Clearing the old handler first ensures that two loops never tick together when
        // generation is started twice.
        stopLoadingAnimation()
        loadingAnimator = Handler(Looper.getMainLooper())
        val runnable = object : Runnable {
            override fun run() {
                // Once the loading group is hidden, the loop exits without rescheduling, which
                // ends it even if stopLoadingAnimation was not called.
                if (binding.loadingGroup.visibility != View.VISIBLE) return
                // Only the sub-hint is shown. The icon and title parts of each Triple are not used
                // here.
                val (_, _, sub) = loadingMessages[loadingStep % loadingMessages.size]
                binding.tvLoadingSubHint.text = sub
                // Cycle through the four workflow steps
                val ws = loadingStep % 4
                // Step states come from ws = loadingStep % 4. For example, tick 5 gives ws = 1, so
                // step 1 is done, step 2 active and steps 3 and 4 pending. At ws = 3 only step 4
                // is active.
                setStepState(binding.tvStep1, R.id.tvStep1Dot, R.id.tvStep1Label, R.id.tvStep1Tick, if (ws > 0) "done" else "active")
                setStepState(binding.tvStep2, R.id.tvStep2Dot, R.id.tvStep2Label, R.id.tvStep2Tick, when { ws > 1 -> "done"; ws == 1 -> "active"; else -> "pending" })
                setStepState(binding.tvStep3, R.id.tvStep3Dot, R.id.tvStep3Label, R.id.tvStep3Tick, when { ws > 2 -> "done"; ws == 2 -> "active"; else -> "pending" })
                setStepState(binding.tvStep4, R.id.tvStep4Dot, R.id.tvStep4Label, R.id.tvStep4Tick, if (ws == 3) "active" else "pending")
                // The counter advances, then the same runnable posts itself again 2200 ms later.
                // This repeats until the group is hidden or the handler is cleared.
                loadingStep++
                loadingAnimator?.postDelayed(this, 2200)
            }
        }
        // The first tick is posted without delay, so hint and steps show at once.
        loadingAnimator?.post(runnable)
    }

    /**
     * Only "done" and "active" are recognised. Any other string renders the pending look.
     */
    private fun setStepState(row: ViewGroup, dotId: Int, labelId: Int, tickId: Int, state: String) {
        val dot   = row.findViewById<TextView>(dotId)
        val label = row.findViewById<TextView>(labelId)
        val tick  = row.findViewById<TextView>(tickId)
        when (state) {
            "done" -> {
                row.setBackgroundColor(0xFF1A1A18.toInt())
                row.setPadding(getDp(12), 0, getDp(12), 0)
                dot.setBackgroundResource(R.drawable.bg_step_dot_active)
                label.setTextColor(getColor(R.color.pantry_muted))
                // Typeface.create with NORMAL derives a non-bold variant, so a row that was active
                // loses its bold label when done.
                label.setTypeface(Typeface.create(label.typeface, Typeface.NORMAL))
                tick.visibility = View.VISIBLE
            }
            "active" -> {
                row.setBackgroundColor(0xFF252522.toInt())
                // The active row's left padding is 9 dp against 12 dp in the other states, so its
                // content sits slightly further left.
                row.setPadding(getDp(9), 0, getDp(12), 0)
                row.background = GradientDrawable().apply {
                    setColor(0xFF252522.toInt())
                }
                dot.setBackgroundResource(R.drawable.bg_step_dot_active)
                label.setTextColor(getColor(R.color.pantry_cream))
                label.setTypeface(label.typeface, Typeface.BOLD)
                tick.visibility = View.GONE
            }
            else -> {
                row.setBackgroundColor(0xFF1A1A18.toInt())
                row.setPadding(getDp(12), 0, getDp(12), 0)
                dot.setBackgroundResource(R.drawable.bg_step_dot_pending)
                label.setTextColor(getColor(R.color.pantry_muted))
                label.setTypeface(label.typeface, Typeface.NORMAL)
                tick.visibility = View.GONE
            }
        }
    }
    /**
     * The result is truncated to an Int. At density 2.75, 12 dp gives 33 px.
     */
    private fun getDp(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    private fun stopLoadingAnimation() {
        loadingAnimator?.removeCallbacksAndMessages(null)
        loadingAnimator = null
    }

    /**
     * Reached after a successful generation, and also after an empty or failed Regenerate, so the
     * earlier cards stay visible.
     */
    private fun showResultsPhase() {
        stopLoadingAnimation()
        binding.scrollPreferences.visibility = View.GONE
        binding.scrollStaples.visibility = View.GONE
        binding.loadingGroup.visibility = View.GONE
        binding.resultsGroup.visibility = View.VISIBLE
    }

    /**
     * Shows the staples view for the chips rendered at creation or by the server refresh. The
     * chips are not rebuilt here.
     */
    private fun showStaplesPhase() {
        stopLoadingAnimation()
        binding.scrollPreferences.visibility = View.GONE
        binding.scrollStaples.visibility = View.VISIBLE
        binding.loadingGroup.visibility = View.GONE
        binding.resultsGroup.visibility = View.GONE
    }

    // ─── Generate ─────────────────────────────────────────────────────────────

    /**
     * @param fresh  true = user just changed preferences, clear the shown-IDs deduplication list.
     *               false = "Regenerate" tap — keep the list so we always serve something new.
     */
    private fun generateMeals(fresh: Boolean = true) {
        // Preferences are read from the chips before the loading view replaces them.
        val prefs = collectPreferences()
        showLoadingPhase()
        // A fresh run forgets every recipe shown so far. A Regenerate run keeps the set so it can
        // exclude those recipes.
        if (fresh) shownRecipeIds.clear()

        // lifecycleScope cancels this coroutine when the activity is destroyed.
        lifecycleScope.launch {
            try {
                // toList() copies the set, so the request gets a snapshot that later additions do
                // not change.
                var meals = callMealsApi(cachedIngredients, prefs, shownRecipeIds.toList())

                // If we exhausted eligible recipes (all already shown), reset and re-generate
                // so the user always gets *something* rather than a blank screen.
                if (meals.isEmpty() && !fresh && shownRecipeIds.isNotEmpty()) {
                    shownRecipeIds.clear()
                    meals = callMealsApi(cachedIngredients, prefs, emptyList())
                }

                // Still empty after any retry. A fresh run goes back to preferences, and a
                // Regenerate run keeps showing the previous cards.
                if (meals.isEmpty()) {
                    val msg = if (fresh)
                        "No recipes found where you already have 50% of the ingredients. Try adding more items to your shopping list."
                    else
                        "That's all the meal ideas matching 50% of your ingredients — edit preferences or add items for more."
                    Snackbar.make(binding.root, msg, Snackbar.LENGTH_LONG).show()
                    if (fresh) showPreferencesPhase() else showResultsPhase()
                    return@launch
                }

                // Record this batch's IDs so they're not repeated next time
                meals.forEach { if (it.recipeId.isNotBlank()) shownRecipeIds.add(it.recipeId) }

                generatedMeals = meals
                // The summary is built from the same preferences that were sent with the request.
                binding.tvPrefSummary.text = buildPrefSummary(prefs)
                populateMealCards(meals)
                showResultsPhase()
            } catch (e: Exception) {
                // Any exception, including a JSON parse failure thrown by parseMeals, ends here
                // with its message shown. The view is then chosen the same way as for an empty
                // result.
                Snackbar.make(binding.root, "Generation failed: ${e.message}", Snackbar.LENGTH_LONG).show()
                if (fresh) showPreferencesPhase() else showResultsPhase()
            }
        }
    }

    /**
     * Each meal adds a card followed by a one-pixel divider. The container is cleared first so a
     * new batch replaces the old one.
     */
    private fun populateMealCards(meals: List<MealCard>) {
        binding.mealCardsContainer.removeAllViews()

        meals.forEach { meal ->
            val cardView = layoutInflater.inflate(R.layout.item_meal_card, binding.mealCardsContainer, false)

            cardView.findViewById<TextView>(R.id.tvMealCardName).text = meal.name
            cardView.findViewById<TextView>(R.id.tvMealCardTime).text = formatTime(meal.timeMinutes)
            cardView.findViewById<TextView>(R.id.tvMealCardServes).text = "Serves ${meal.serves}"
            cardView.findViewById<TextView>(R.id.tvMealCardCal).text = "${meal.caloriesPerServing} kcal"

            val tagsContainer = cardView.findViewById<LinearLayout>(R.id.llMealCardTags)
            tagsContainer.removeAllViews()
            // Prefer dietary badges; fall back to the claims from the recipe tags.
            val badges = DietClaims.badgesFromDietary(meal.dietary)
                .ifEmpty { DietClaims.safeForDisplay(meal.tags) }
            badges.take(2).forEach { tag ->
                val tv = TextView(this)
                tv.text = tag
                tv.textSize = 9f
                tv.isSingleLine = true
                tv.maxLines = 1
                tv.ellipsize = TextUtils.TruncateAt.END
                tv.maxWidth = getDp(120)
                tv.setTextColor(getColor(R.color.pantry_muted))
                tv.setBackgroundResource(R.drawable.bg_meal_tag)
                // setPadding and the margins below take raw pixels, unlike maxWidth, which goes
                // through getDp.
                tv.setPadding(10, 4, 10, 4)
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                lp.marginEnd = 6
                tv.layoutParams = lp
                tagsContainer.addView(tv)
            }

            val ivMealCardImage = cardView.findViewById<ImageView>(R.id.ivMealCardImage)
            val pbMealCardImage = cardView.findViewById<ProgressBar>(R.id.pbMealCardImage)

            Log.d("MealsActivity", "Meal: ${meal.name} | imageUrl='${meal.imageUrl}' | sourceUrl='${meal.sourceUrl}'")

            // The image loads asynchronously. The card is added at once with its spinner showing.
            loadMealImageWithFallback(meal, ivMealCardImage, pbMealCardImage)

            cardView.setOnClickListener {
                // Sends -1 when the view model has no active list ID yet.
                val activeListId = viewModel.activeListId.value ?: -1L
                // The companion builds the meal's own extras, and this caller adds match data, the
                // shopping list and the list ID on top.
                startActivity(recipeIntent(this, meal).apply {
                    putExtra("meal_missing", meal.missingIngredients.toTypedArray())
                    putExtra("meal_has_match_data", true)
                    // Forward the current shopping list.
                    putExtra("shopping_list", cachedIngredients.toTypedArray())
                    putExtra("active_list_id", activeListId)
                })
            }

            binding.mealCardsContainer.addView(cardView)

            // Divider line after each card
            val divider = View(this).apply {
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1
                )
                // The divider is MATCH_PARENT wide and 1 pixel high, with 16 pixel side margins.
                lp.setMargins(16, 0, 16, 0)
                layoutParams = lp
                setBackgroundColor(getColor(R.color.pantry_div))
            }
            binding.mealCardsContainer.addView(divider)
        }
    }

    private fun loadMealImageWithFallback(
        meal: MealCard,
        imageView: ImageView,
        progressBar: ProgressBar
    ) {
        // The spinner is hidden on the main thread whether or not a bitmap arrives. With a blank
        // imageUrl no request is made and the image view keeps its layout default.
        progressBar.visibility = View.VISIBLE

        // Fetch the card image off the main thread, then show it
        CoroutineScope(Dispatchers.IO).launch {
            val bitmap = if (meal.imageUrl.isNotBlank()) tryFetchImage(meal.imageUrl, "imageUrl") else null
            withContext(Dispatchers.Main) {
                progressBar.visibility = View.GONE
                if (bitmap != null) imageView.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Fetch a URL and return its bitmap, or null on any failure.
     * Every attempt is logged with the stage label.
     */
    internal fun tryFetchImage(imageUrl: String, stage: String): Bitmap? {
        // The call blocks on the network, so it must not run on the main thread. Any exception,
        // such as a malformed URL, timeout or an HTTP error that makes getInputStream throw,
        // returns null.
        return try {
            val conn = URL(imageUrl).openConnection() as HttpURLConnection
            // Timeouts are 20 s to connect and 30 s per read, so a dead host can hold the IO
            // thread for up to about 50 s.
            conn.connectTimeout = 20000
            conn.readTimeout = 30000
            conn.setRequestProperty("User-Agent", "PantryApp/1.0")
            val bmp = try {
                // decodeStream returns null when the body is not a decodable image, and that case
                // is logged but not thrown.
                conn.getInputStream().use { BitmapFactory.decodeStream(it) }
            } finally {
                // finally disconnects on both success and decode failure.
                conn.disconnect()
            }
            if (bmp != null) Log.d("MealsActivity", "✓ Image loaded via $stage")
            else Log.d("MealsActivity", "✗ $stage returned null bitmap")
            bmp
        } catch (e: Exception) {
            Log.e("MealsActivity", "✗ $stage failed: ${e.message}")
            null
        }
    }

    /**
     * For example, 45 gives "45 min", 120 gives "2 hr" and 95 gives "1 hr 35 min".
     */
    private fun formatTime(mins: Int) = when {
        mins < 60 -> "$mins min"
        mins % 60 == 0 -> "${mins / 60} hr"
        else -> "${mins / 60} hr ${mins % 60} min"
    }

    /**
     * Single-select groups give their first checked label or null. Multi-select groups give every
     * checked label, with emoji kept.
     */
    private fun collectPreferences() = MealPreferences(
        time = getChecked(binding.chipGroupTime).firstOrNull(),
        complexity = getChecked(binding.chipGroupComplexity).firstOrNull(),
        mealTypes = getChecked(binding.chipGroupMealType),
        methods = getChecked(binding.chipGroupMethod),
        cuisines = getChecked(binding.chipGroupCuisine),
        portions = getChecked(binding.chipGroupPortions).firstOrNull(),
        categories = getChecked(binding.chipGroupCategory),
    )

    /**
     * Holds the labels exactly as displayed, emoji prefixes included.
     */
    data class MealPreferences(
        val time: String?,
        val complexity: String?,
        val mealTypes: List<String>,
        val methods: List<String>,
        val cuisines: List<String>,
        val portions: String?,
        val categories: List<String> = emptyList(),
    )

    /**
     * The first matching keyword wins and matching ignores case. "🧁 Cakes & baking" gives "cakes
     * and baking", and a label with no known keyword gives an empty string.
     */
    internal fun categoryToSlot(label: String): String = when {
        label.contains("Dessert", ignoreCase = true) -> "desserts"
        label.contains("Cake", ignoreCase = true) -> "cakes and baking"
        label.contains("Side", ignoreCase = true) -> "side dishes"
        label.contains("Starter", ignoreCase = true) -> "starters & nibbles"
        label.contains("Drink", ignoreCase = true) -> "drinks and cocktails"
        else -> ""
    }

    /**
     * Methods and categories are left out of the summary. For example, Quick, Easy, Lunch and
     * Dinner give "Quick (under 30 min) · Easy · Lunch/Dinner".
     */
    private fun buildPrefSummary(p: MealPreferences): String {
        val parts = mutableListOf<String>()
        // substringAfter(" ") drops the emoji prefix. A label with no space is kept whole.
        p.time?.let { parts.add(it.substringAfter(" ")) }
        p.complexity?.let { parts.add(it.substringAfter(" ")) }
        if (p.mealTypes.isNotEmpty()) parts.add(p.mealTypes.joinToString("/") { it.substringAfter(" ") })
        if (p.cuisines.isNotEmpty()) parts.add(p.cuisines.joinToString("/") { it.substringAfter(" ") })
        p.portions?.let { parts.add(it.substringAfter(" ")) }
        return if (parts.isEmpty()) "No preferences set" else parts.joinToString(" · ")
    }

    // ─── API ──────────────────────────────────────────────────────────────────

    private suspend fun callMealsApi(
        ingredients: List<String>,
        prefs: MealPreferences,
        excludeIds: List<String>
    ): List<MealCard> = withContext(Dispatchers.IO) { requestMeals(ingredients, prefs, excludeIds) }

    /**
     * Companion helpers need no activity instance, so recipeIntent and parseMeals can be called
     * from outside this screen.
     */
    companion object {
        /**
         * The recipe detail screen's intent with a meal card's own extras; match data, the
         * shopping list and the active list are the caller's to add.
         */
        internal fun recipeIntent(context: Context, meal: MealCard): Intent =
            Intent(context, RecipeDetailActivity::class.java).apply {
                // Numbers go in as Int extras, while the nutrition doubles are sent as strings.
                putExtra("meal_name", meal.name)
                putExtra("meal_desc", meal.description)
                putExtra("meal_image_url", meal.imageUrl)
                putExtra("meal_image_query", meal.imageQuery)
                putExtra("meal_source", meal.source)
                putExtra("meal_source_url", meal.sourceUrl)
                putExtra("meal_serves", meal.serves)
                putExtra("meal_time", meal.timeMinutes)
                putExtra("meal_calories", meal.caloriesPerServing)
                putExtra("meal_tags", meal.tags.toTypedArray())
                putExtra("meal_dietary", meal.dietary.toTypedArray())
                putExtra("meal_ingredients", meal.ingredients.toTypedArray())
                putExtra("meal_method", meal.method.toTypedArray())
                putExtra("meal_energy", meal.nutrition.energyKcal)
                putExtra("meal_fat", meal.nutrition.fatG.toString())
                putExtra("meal_saturates", meal.nutrition.saturatesG.toString())
                putExtra("meal_sugars", meal.nutrition.sugarsG.toString())
                putExtra("meal_salt", meal.nutrition.saltG.toString())
                putExtra("meal_recipe_id", meal.recipeId)
            }

        /**
         * Markdown code fences are stripped before parsing. Text that is not a JSON array, or an
         * entry that is not an object, throws and fails the whole batch.
         */
        internal fun parseMeals(raw: String): List<MealCard> {
            val cleaned = raw.replace("```json", "").replace("```", "").trim()
            val arr = JSONArray(cleaned)
            val result = mutableListOf<MealCard>()
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                val tagsArr = o.optJSONArray("tags")
                // Tags, ingredients, method, missingIngredients and dietary each become an empty
                // list when their array is missing.
                val tags = tagsArr?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: emptyList()
                val ingrArr = o.optJSONArray("ingredients")
                val ingredients = ingrArr?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: emptyList()
                val methodArr = o.optJSONArray("method")
                val method = methodArr?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: emptyList()
                val nutr = o.optJSONObject("nutrition")
                // A missing nutrition object gives all zeros. A present object lacking a field
                // gives 0 for energy but NaN for the missing doubles, because optDouble has no
                // fallback argument here.
                val nutrition = if (nutr != null) NutritionInfo(
                    energyKcal  = nutr.optInt("energyKcal"),
                    fatG        = nutr.optDouble("fatG"),
                    saturatesG  = nutr.optDouble("saturatesG"),
                    sugarsG     = nutr.optDouble("sugarsG"),
                    saltG       = nutr.optDouble("saltG")
                ) else NutritionInfo(0, 0.0, 0.0, 0.0, 0.0)

                // Only values starting with "http" are kept, which also covers https. Anything
                // else becomes blank, and no image fetch happens.
                val imageUrl = o.optString("imageUrl").takeIf { it.isNotBlank() && it.startsWith("http") } ?: ""
                // Falls back to the meal name when no image query is given.
                val imageQuery = o.optString("imageQuery").ifBlank { o.optString("name") }

                // Source brand name — prefer explicit field, derive from URL as fallback
                val sourceUrl = o.optString("sourceUrl")
                val source = o.optString("source").ifBlank {
                    if (sourceUrl.isNotBlank()) {
                        try {
                            val host = URL(sourceUrl).host
                            host.removePrefix("www.").substringBefore('.')
                                .replaceFirstChar { ch -> ch.uppercase() }
                        } catch (_: Exception) { "Recipe" }
                    } else ""
                }
                val missingIngredients = o.optJSONArray("missingIngredients")?.let { a ->
                    (0 until a.length()).map { a.getString(it) }
                } ?: emptyList()
                val dietaryArr = o.optJSONArray("dietary")
                val dietary = dietaryArr?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: emptyList()
                // Missing fields default to serves 4, 30 minutes, 0 kcal and a 100% match.
                // recipeId falls back to "id" when "recipeId" is blank.
                result.add(MealCard(
                    name = o.optString("name"),
                    description = o.optString("description"),
                    imageUrl = imageUrl,
                    imageQuery = imageQuery,
                    source = source,
                    sourceUrl = sourceUrl,
                    matchPercentage = o.optInt("matchPercentage", 100),
                    missingIngredients = missingIngredients,
                    serves = o.optInt("serves", 4),
                    timeMinutes = o.optInt("timeMinutes", 30),
                    caloriesPerServing = o.optInt("caloriesPerServing", 0),
                    tags = tags,
                    dietary = dietary,
                    ingredients = ingredients,
                    method = method,
                    nutrition   = nutrition,
                    recipeId    = o.optString("recipeId").ifBlank { o.optString("id") },
                ))
            }
            return result
        }
    }

    /**
     * BubbleManager.attach runs on every resume, not only at creation.
     */
    override fun onResume() {
        super.onResume()
        BubbleManager.attach(this)
    }
}
