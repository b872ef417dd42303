/*
 * Tests the meal screens against a StubServer: meal ideas and recipe detail, the meals and prep
 * hubs, and the seven-day plan. Before each test it clears the database and UsageLimits, creates
 * and signs in a stub account, and stores its email in user_prefs. It also makes a list Week
 * active, holding Chicken, Rice and Peppers in that sortOrder. Helpers find views by text or id
 * across the whole window, and MealsActivity's private binding field is read by reflection.
 */
package com.draletro

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.draletro.database.ShoppingDatabase
import com.draletro.databinding.ActivityMealsBinding
import com.draletro.database.resetShoppingDatabase
import com.draletro.model.ShoppingItem
import com.draletro.model.ShoppingList
import com.draletro.stub.AccountArea
import com.draletro.stub.MealsArea
import com.draletro.stub.StubServer
import com.draletro.stub.UsageArea
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The meals screens against the stand-in: meal ideas, recipe detail, the hubs and the 7-day plan. */
@RunWith(RobolectricTestRunner::class)
class MealsTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    private val email = "ada@example.com"
    private lateinit var stub: StubServer
    /**
     * Set by start to the Week list's row id, and read back by listItems.
     */
    private var listId = 0L

    @Before fun start() {
        resetShoppingDatabase()
        UsageLimits.clear()
        stub = StubServer.startFromSystemProperties()
        stub.area(AccountArea::class.java).create(email, "Ada", "Lovelace", "7700900123", "+44")
        Auth.set(app, stub.issueToken(email))
        app.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().putString("email", email).apply()
        val db = ShoppingDatabase.getDatabase(app)
        runBlocking {
            listId = db.shoppingListDao().insertList(ShoppingList(name = "Week"))
            listOf("Chicken", "Rice", "Peppers").forEachIndexed { i, n ->
                db.shoppingItemDao().insertItem(ShoppingItem(listId = listId, name = n, sortOrder = i))
            }
        }
        app.getSharedPreferences("shopping_prefs", Context.MODE_PRIVATE).edit().putLong("active_list_id", listId).apply()
    }

    /**
     * Any failure on close is printed, not raised, since a test may have closed the stub itself.
     */
    @After fun stop() { runCatching { stub.close() }.exceptionOrNull()?.printStackTrace() }

    /** A limit of one meal plan a week, already used. */
    private fun useTheWeeksMealPlan() {
        // Sets the meal_plan limit to one and records one use, so the next plan request is over
        // the limit.
        val usage = stub.area(UsageArea::class.java)
        usage.limits["meal_plan"] = 1
        usage.use(email, "meal_plan")
    }


    /**
     * Texts of every TextView in the activity's window, in view-tree order.
     */
    private fun texts(a: Activity) = a.window.decorView.allViews().filterIsInstance<TextView>().map { it.text.toString() }

    private fun dialogTexts() = ShadowDialog.getLatestDialog().window!!.decorView.allViews()
        .filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * Reads the private binding field by reflection, so renaming that field breaks these tests.
     */
    private fun MealsActivity.binding() =
        MealsActivity::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(this) as ActivityMealsBinding

    /**
     * Returns an empty list while no snackbar is shown.
     */
    private fun snackbar(a: Activity) = a.window.decorView.allViews()
        .filter { it.id == com.google.android.material.R.id.snackbar_text }.map { (it as TextView).text.toString() }

    /**
     * Clicks the first view in the window whose text matches exactly.
     */
    private fun click(a: Activity, text: String) =
        a.window.decorView.allViews().first { it is TextView && it.text.toString() == text }.performClick()

    /**
     * Every child of the group must be a Chip, or the cast throws.
     */
    private fun chip(group: ChipGroup, text: String) =
        (0 until group.childCount).map { group.getChildAt(it) as Chip }.first { it.text.toString() == text }.performClick()

    /**
     * Item names in the order the DAO returns them.
     */
    private fun listItems() = runBlocking { ShoppingDatabase.getDatabase(app).shoppingItemDao().getItemsForListSync(listId) }.map { it.name }

    @Test
    fun mealIdeasFromTheListThenRateSaveAndAddTheMissingLines() {
        val ideas = Robolectric.buildActivity(MealsActivity::class.java).setup().get()
        val b = ideas.binding()
        chip(b.chipGroupTime, "⚡ Quick (under 30 min)")
        chip(b.chipGroupPortions, "👫 Couple (2)")
        // The condition clicks Generate on every pass until the staples view appears, so a click
        // made before the list loads is retried.
        waitFor("the list", 20) { b.btnGenerate.performClick(); b.scrollStaples.visibility == View.VISIBLE }
        b.btnConfirmStaples.performClick()
        waitFor("meal cards", 20) { b.resultsGroup.visibility == View.VISIBLE }
        // The summary keeps the chip labels without their leading emoji.
        assertEquals("Quick (under 30 min) · Couple (2)", b.tvPrefSummary.text.toString())
        val cards = (0 until b.mealCardsContainer.childCount).map { b.mealCardsContainer.getChildAt(it) }
            .mapNotNull { it.findViewById<TextView>(R.id.tvMealCardName)?.text?.toString() }
        assertEquals(listOf("Chicken and pepper rice", "Feta stuffed peppers", "Creamy chicken pasta", "Chicken fajitas"), cards)

        b.mealCardsContainer.getChildAt(0).performClick()
        val detail = openNext<RecipeDetailActivity>(ideas, "the recipe")
        // Only ingredients with a visible missing label count. Stock and paprika are the lines not
        // on the Week list.
        assertEquals(listOf("500ml chicken stock", "1 tsp smoked paprika"),
            detail.binding.ingredientsContainer.allViews().filter { it.id == R.id.tvMissingLabel && it.visibility == View.VISIBLE }
                .map { ((it.parent as ViewGroup).findViewById<TextView>(R.id.tvIngredient)).text.toString() })
        click(detail, "👍")
        waitFor("the rating", 20) { !detail.voteBusy }
        // A thumbs-up must record one vote at index 0 for this recipe on the server.
        assertEquals(1, stub.area(MealsArea::class.java).votes("r-chicken-pepper-rice")[0])

        detail.binding.btnSaveMeal.performClick()
        waitFor("the save", 20) { snackbar(detail).isNotEmpty() }
        assertEquals(listOf("\"Chicken and pepper rice\" saved ✓"), snackbar(detail))
        detail.binding.btnSaveMeal.performClick()
        // Saving the same meal again must report it as already saved.
        waitFor("the second save", 20) { "Meal already saved" in snackbar(detail) }

        click(detail, "Add ingredients to list")
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0L)
        // The first dialog option adds the missing lines. The list grows from 3 to 5, with the
        // names stored capitalised and without quantities.
        waitFor("the list to grow", 20) { listItems().size == 5 }
        assertEquals(listOf("Chicken", "Rice", "Peppers", "Chicken stock", "Smoked paprika"), listItems())
    }

    @Test
    fun regenerateThatFailsGoesBackToTheCards() {
        val ideas = Robolectric.buildActivity(MealsActivity::class.java).setup().get()
        val b = ideas.binding()
        waitFor("the list", 20) { b.btnGenerate.performClick(); b.scrollStaples.visibility == View.VISIBLE }
        b.btnConfirmStaples.performClick()
        waitFor("meal cards", 20) { b.resultsGroup.visibility == View.VISIBLE }
        // Closing the stub makes Regenerate fail. The loading view must hide and the earlier cards
        // must stay visible.
        stub.close()
        b.btnRegenerate.performClick()
        waitFor("the failure", 20) { b.loadingGroup.visibility != View.VISIBLE }
        assertEquals(View.VISIBLE, b.resultsGroup.visibility)
    }

    @Test
    fun fromTheDrawerToA7DayPlanThenSwapAndSave() {
        val ideas = Robolectric.buildActivity(MealsActivity::class.java).setup().get()
        ideas.binding().navInclude.navMealPlan.performClick()
        val hub = openNext<MealsHubActivity>(ideas, "the meals hub")
        hub.findViewById<View>(R.id.optionMealPrep).performClick()
        val prep = openNext<MealPrepHubActivity>(hub, "the prep hub")
        // Waits until the usage status is cached before opening the plan.
        waitFor("the usage status", 20) { UsageLimits.cached() != null }
        prep.findViewById<View>(R.id.optionMealPlan7day).performClick()
        val plan = openNext<MealPlanActivity>(prep, "the plan")
        val b = plan.binding

        b.toggleBasketMode.check(R.id.btnModeMinIngredients) // four dinners, so more are left to swap in
        b.btnGeneratePlan.performClick()
        waitFor("the plan", 20) { b.phasePlan.visibility == View.VISIBLE }
        // A function rather than a value, because a swap rebuilds the slot views and the names
        // must be read fresh each time.
        val names = { b.planDaysContainer.allViews().filter { it.id == R.id.tvSlotMealName }.map { (it as TextView).text.toString() } }
        // One slot name per day: seven.
        assertEquals(7, names().size)
        val monday = names()[0]
        b.planDaysContainer.allViews().first { it.id == R.id.btnSwapSlot }.performClick()
        waitFor("the swap", 20) { names()[0] != monday }
        // The first swap must bring in Creamy chicken pasta.
        assertEquals("Creamy chicken pasta", names()[0])
        val tuesday = names()[1]
        b.planDaysContainer.allViews().filter { it.id == R.id.btnSwapSlot }[1].performClick()
        waitFor("a second swap", 20) { names()[1] != tuesday }

        b.btnSavePlanTop.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the save", 20) { snackbar(plan).isNotEmpty() }
        assertTrue(snackbar(plan).single().endsWith("saved ✓"))
        // The plan stored on the server must carry the swapped meal first.
        val saved = stub.area(MealsArea::class.java).savedPlans(email).single().getJSONObject("plan").getJSONArray("meals")
        assertEquals("Creamy chicken pasta", saved.getJSONObject(0).getString("name"))
    }

    @Test
    fun aPlanPastTheWeeklyLimitIsRefused() {
        // With the week's plan already used, generating must show the limit dialog and stay on the
        // preferences phase.
        useTheWeeksMealPlan()
        val plan = Robolectric.buildActivity(MealPlanActivity::class.java).setup().get()
        plan.binding.btnGeneratePlan.performClick()
        waitFor("the refusal", 20) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue("Weekly limit reached" in dialogTexts())
        assertEquals(View.VISIBLE, plan.binding.phasePrefs.visibility)
    }

    @Test
    fun theHubOpensNoPlanAtTheLimitButShowsTheDoor() {
        useTheWeeksMealPlan()
        val prep = Robolectric.buildActivity(MealPrepHubActivity::class.java).setup().get()
        // Waits for the chip counting the days until the limit resets. Tapping the plan option
        // must then start nothing and show the limit dialog.
        waitFor("the usage chip", 20) { "Back in ${UsageCopy.days(UsageArea.resetsInDays())}" in texts(prep) }
        prep.findViewById<View>(R.id.optionMealPlan7day).performClick()
        assertEquals(null, shadowOf(prep).nextStartedActivity)
        assertTrue("You've used this week's meal plans" in dialogTexts())
    }
}
