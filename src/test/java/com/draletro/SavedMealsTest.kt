/*
 * Exercises the batch cook, cook once, scale up and prep ahead screens and the saved meals screen
 * against a stub server whose meals area the tests seed and inspect. Before each test, the local
 * shopping database is emptied, a fresh stub gets one account, Auth stores a token issued for it,
 * and the email is written to "user_prefs". Screens started by another screen are opened with
 * openNext from the one that started them. Anything loaded from the server is awaited with
 * waitFor. Assertions check what is on screen and also what the meals area holds for the email.
 */
package com.draletro

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.draletro.database.ShoppingDatabase
import com.draletro.database.resetShoppingDatabase
import com.draletro.model.ShoppingItem
import com.draletro.model.ShoppingList
import com.draletro.stub.AccountArea
import com.draletro.stub.MealsArea
import com.draletro.stub.StubServer
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Meals II against the stand-in: saved meals and plans, cook once, batch cook, scale up, prep ahead. */
@RunWith(RobolectricTestRunner::class)
class SavedMealsTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * The same address creates the account, receives the token and keys the savedMeals and
     * savedPlans lookups on the stub.
     */
    private val email = "ada@example.com"
    private lateinit var stub: StubServer
    private lateinit var meals: MealsArea

    @Before fun start() {
        resetShoppingDatabase()
        stub = StubServer.startFromSystemProperties()
        meals = stub.area(MealsArea::class.java)
        stub.area(AccountArea::class.java).create(email, "Ada", "Lovelace", "7700900123", "+44")
        Auth.set(app, stub.issueToken(email))
        // The email is also stored in "user_prefs", so screens that read it there use the same
        // account as the token.
        app.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().putString("email", email).apply()
    }

    /**
     * The last test closes the stub itself, so an exception from this close is only printed and
     * does not fail the test.
     */
    @After fun stop() { runCatching { stub.close() }.exceptionOrNull()?.printStackTrace() }

    private fun Activity.root() = window.decorView
    /**
     * Collects the meal card titles in view-tree order, so the resulting list follows the order of
     * the cards on screen.
     */
    private fun names(v: View) = v.allViews().filter { it.id == R.id.tvMealCardName }.map { (it as TextView).text.toString() }

    private fun save(detail: RecipeDetailActivity) {
        detail.binding.btnSaveMeal.performClick()
        // The "saved ✓" text is awaited because the save goes through the server first.
        waitFor("the save") { detail.root().withText("saved ✓") != null }
    }

    @Test
    @Config(qualifiers = "h1200dp") // room for both cards
    fun batchCookSaveTwoAndAPlanThenOpenAndDeleteInSavedMeals() {
        val hub = Robolectric.buildActivity(MealPrepHubActivity::class.java).setup().get()
        hub.findViewById<View>(R.id.optionBatchCook).performClick()
        val batch = openNext<BatchCookActivity>(hub, "batch cook")
        val count = batch.findViewById<TextView>(R.id.tvCount)
        waitFor("the batch recipes") { count.text.isNotEmpty() }
        // Four recipes before filtering. Tapping the "Italian" chip narrows them at once, so the
        // next check needs no wait.
        assertEquals("4 freezer-friendly recipes", count.text.toString())
        batch.root().tap("Italian")
        assertEquals("2 freezer-friendly recipes · Italian", count.text.toString())
        val cards = batch.findViewById<RecyclerView>(R.id.rvRecipes)
        // The recycler lays its rows out on the next frame.
        waitFor("the cards") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); names(cards).size == 2 }
        assertEquals(listOf("Spaghetti bolognese", "Big pot of beef ragù"), names(cards))
        // Each of the two Italian cards opens a detail, which must show freezing notes, and is
        // saved. This leaves exactly two saved meals for the saved meals screen.
        for (i in 0..1) {
            cards.getChildAt(i).performClick()
            val detail = openNext<RecipeDetailActivity>(batch, "recipe $i")
            assertTrue(detail.binding.tvRecipeDesc.text.contains("Freezing: "))
            save(detail)
        }

        val plan = Robolectric.buildActivity(MealPlanActivity::class.java).setup().get()
        plan.binding.btnGeneratePlan.performClick()
        waitFor("the plan") { plan.binding.phasePlan.visibility == View.VISIBLE }
        // The top save button asks for confirmation first; the save is judged done when the meals
        // area holds a plan for the email.
        plan.binding.btnSavePlanTop.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the plan save") { meals.savedPlans(email).isNotEmpty() }

        val saved = Robolectric.buildActivity(SavedMealsActivity::class.java).setup().get()
        val b = saved.binding
        // Both sections load separately, so the test waits for two meals and one plan together.
        waitFor("the saved rows") { b.mealsContainer.childCount == 2 && b.plansContainer.childCount == 1 }
        // The generated plan is expected to hold seven meals.
        assertEquals("7 meals", b.plansContainer.getChildAt(0).findViewById<TextView>(R.id.savedPlanMeta).text.toString())
        b.mealsContainer.getChildAt(0).findViewById<View>(R.id.heroInfo).performClick()
        // Tapping a meal's info only starts the next activity; the test checks the meal_name extra
        // and does not build that screen.
        assertEquals("Spaghetti bolognese", shadowOf(saved).nextStartedActivity.getStringExtra("meal_name"))
        b.plansContainer.getChildAt(0).findViewById<View>(R.id.savedPlanInfo).performClick()
        val shown = openNext<MealPlanActivity>(saved, "the saved plan")
        assertEquals(View.VISIBLE, shown.binding.phasePlan.visibility)

        // The first meal is removed and the removal confirmed. The wait covers both the row count
        // on screen and the server's count, since either can lag.
        b.mealsContainer.getChildAt(0).findViewById<View>(R.id.heroRemove).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the delete") { b.mealsContainer.childCount == 1 && meals.savedMeals(email).size == 1 }
        assertEquals("Big pot of beef ragù", b.mealsContainer.getChildAt(0).findViewById<TextView>(R.id.heroTitle).text.toString())
    }

    @Test
    fun cookOnceABaseItsSpinoffsThenTheSavedBaseOpensByItsId() {
        val prepHub = Robolectric.buildActivity(MealPrepHubActivity::class.java).setup().get()
        prepHub.findViewById<View>(R.id.optionCookOnce).performClick()
        val cookOnce = openNext<CookOnceActivity>(prepHub, "cook once")
        waitFor("the bases") { names(cookOnce.root()).isNotEmpty() }
        // Two bases are listed, and the first of them is shown with three spin-offs.
        assertEquals(listOf("Roast chicken thighs", "Beef ragù"), names(cookOnce.root()))
        assertTrue(cookOnce.root().withText("3 spin-offs") != null)
        cookOnce.findViewById<ViewGroup>(R.id.llContainer).getChildAt(0).performClick()
        val hub = openNext<BaseRecipeActivity>(cookOnce, "the base")
        waitFor("the base recipe") { hub.root().withText("Open full recipe") != null }
        hub.findViewById<View>(R.id.tabTwice).performClick()
        // The tabTwice tab lists the first base's three spin-offs; the "Indian" chip then leaves
        // one.
        assertEquals(listOf("Chicken fajitas", "Quick chicken curry", "Creamy chicken pasta"), names(hub.root()))
        hub.root().tap("Indian")
        assertEquals(listOf("Quick chicken curry"), names(hub.root()))
        hub.findViewById<ViewGroup>(R.id.llContent).getChildAt(0).performClick()
        val detail = openNext<RecipeDetailActivity>(hub, "the spin-off")
        // The spin-off's detail gets the base's id as an extra, and that is what the saved meals
        // screen later opens it by.
        assertEquals("r-base-roast-chicken", detail.intent.getStringExtra("base_id"))
        save(detail)

        val saved = Robolectric.buildActivity(SavedMealsActivity::class.java).setup().get()
        val b = saved.binding
        waitFor("the saved base") { b.cookOnceContainer.childCount == 2 }
        // Saving a spin-off leaves the saved meals section empty, since it is shown in the cook
        // once section instead.
        assertEquals("No saved meals yet. Open a recipe and tap “+ Save” to keep it here.", b.mealsEmpty.text.toString())
        // withText matches on part of a view's text, so "saved spin-off" finds the whole count
        // line.
        assertEquals("1 saved spin-off", saved.root().withText("saved spin-off")!!.text.toString())
        b.cookOnceContainer.getChildAt(0).findViewById<View>(R.id.cookOnceInfo).performClick()
        val base = openNext<RecipeDetailActivity>(saved, "the base by its id")
        assertEquals("Roast chicken thighs", base.binding.tvRecipeName.text.toString())
        // Opening by the base id loads the full base recipe: its name and five ingredients.
        assertEquals(5, base.binding.ingredientsContainer.childCount)
    }

    @Test
    fun scaleASavedMealToSixAndAddItToAChosenList() {
        val db = ShoppingDatabase.getDatabase(app)
        // The block returns the id of "Week". "Other" is inserted first, so the chooser offers
        // more than one list.
        val listId = runBlocking {
            db.shoppingListDao().insertList(ShoppingList(name = "Other"))
            db.shoppingListDao().insertList(ShoppingList(name = "Week")).also {
                db.shoppingItemDao().insertItem(ShoppingItem(listId = it, name = "Chicken thighs", quantity = "2", sortOrder = 0))
                db.shoppingItemDao().insertItem(ShoppingItem(listId = it, name = "Olive oil", quantity = "1 tbsp", sortOrder = 1))
                db.shoppingItemDao().insertItem(ShoppingItem(listId = it, name = "Stock", quantity = "3/4 cup", sortOrder = 2))
            }
        }
        val meal = JSONObject().put("name", "Chicken and rice").put("serves", 4)
            .put("ingredients", JSONArray(listOf("4 chicken thighs", "250g long-grain rice", "2 onions, chopped", "1 tbsp olive oil", "1 cup stock", "1½ tsp salt")))
        // Seeded straight into the server's meals area, without going through a save screen.
        meals.savedMeals(email).add(JSONObject().put("id", 1).put("recipeId", "").put("name", "Chicken and rice").put("meal", meal))

        val hub = Robolectric.buildActivity(MealPrepHubActivity::class.java).setup().get()
        hub.findViewById<View>(R.id.optionScaleUp).performClick()
        val scaleUp = openNext<ScaleUpActivity>(hub, "scale up")
        waitFor("the saved meal") { scaleUp.root().withText("Chicken and rice") != null }
        scaleUp.findViewById<View>(R.id.pickRoot).performClick()
        val result = openNext<ScaleResultActivity>(scaleUp, "the scaler")
        // Two presses take 4 portions to 6, so each press adds one portion.
        repeat(2) { result.findViewById<View>(R.id.btnPlus).performClick() }
        assertEquals("6", result.findViewById<TextView>(R.id.tvPortions).text.toString())
        // Each name view's parent is its row, and the row's amount and name are joined as "amount
        // name".
        val lines = result.findViewById<View>(R.id.ingredientsContainer).allViews().filter { it.id == R.id.ingName }
            .map { it.parent as View }.map { row ->
                "${row.findViewById<TextView>(R.id.ingAmount).text} ${row.findViewById<TextView>(R.id.ingName).text}"
            }
        // A scale factor of 6/4 = 1.5: 4→6, 250g→375g, 2→3, 1 tbsp→1½ tbsp, 1 cup→1½ cup and 1½
        // tsp→2¼ tsp, with fractions written as vulgar fractions.
        assertEquals(listOf("6 chicken thighs", "375g long-grain rice", "3 onions, chopped", "1½ tbsp olive oil", "1½ cup stock", "2¼ tsp salt"), lines)

        result.findViewById<View>(R.id.btnAddToList).performClick()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        waitFor("the lists") { sheet.withText("Week · 3 items") != null }
        sheet.tap("Week · 3 items")
        // Chicken thighs, olive oil and stock were already on "Week", so they count as the 3
        // updated; rice, onions and salt are the 3 added.
        waitFor("the items") { result.root().withText("Added 3, updated 3 in Week") != null }
        val items = runBlocking { db.shoppingItemDao().getItemsForListSync(listId) }.map { "${it.name}: ${it.quantity}" }
        // Updated items take the scaled quantity in place of the old one (chicken becomes 6, not 2
        // + 6). Added items follow, with their first letter upper-cased.
        assertEquals(listOf("Chicken thighs: 6", "Olive oil: 1½ tbsp", "Stock: 1½ cup", "Long-grain rice: 375g", "Onions, chopped: 3", "Salt: 2¼ tsp"), items)
    }

    @Test
    fun prepAheadOpensAPlansChecklistAndATickedTaskStaysTicked() {
        // The same curry is planned for Mon and Thu, and the onion line also appears in Tuesday's
        // fajitas.
        val curry = listOf("1 onion, chopped", "4 chicken breasts, diced", "2 tbsp curry paste")
        val planMeals = JSONArray()
            .put(JSONObject().put("day", "Mon").put("name", "Quick chicken curry").put("ingredients", JSONArray(curry)))
            .put(JSONObject().put("day", "Tue").put("name", "Fajitas").put("ingredients", JSONArray(listOf("1 onion, chopped"))))
            .put(JSONObject().put("day", "Thu").put("name", "Quick chicken curry").put("ingredients", JSONArray(curry)))
        meals.savedPlans(email).add(JSONObject().put("id", 1).put("name", "My week").put("plan", JSONObject().put("meals", planMeals)))

        val prepAhead = Robolectric.buildActivity(PrepAheadActivity::class.java).setup().get()
        waitFor("the saved plan") { prepAhead.root().withText("3 meals") != null }
        prepAhead.findViewById<View>(R.id.savedPlanInfo).performClick()
        val checklist = openNext<PrepChecklistActivity>(prepAhead, "the checklist")
        waitFor("the prep plan") { checklist.findViewById<View>(R.id.contentGroup).visibility == View.VISIBLE }
        assertEquals("About 25 min of prep · tap a task to tick it off",
            checklist.findViewById<TextView>(R.id.tvTimeEstimate).text.toString())
        val sections = checklist.findViewById<View>(R.id.sectionsContainer)
        val tasks = sections.allViews().filter { it.id == R.id.prepTaskText }.map { (it as TextView).text.toString() }
        // Shared lines are merged: the onion appears once across all three meals and the chicken
        // once across both curries. The two curry days become one task to cook 2 batches.
        assertEquals(listOf("1 onion, chopped", "4 chicken breasts, diced", "Cook 2 batches of Quick chicken curry"), tasks)
        // The merged onion task names every day it serves.
        assertEquals("For: Mon, Tue, Thu", sections.withText("For: ")!!.text.toString())

        // A task text's grandparent is the row that takes the click.
        val rows = sections.allViews().filter { it.id == R.id.prepTaskText }.map { it.parent.parent as View }
        rows[0].performClick()
        rows[1].performClick()
        // Row 0 is ticked once, while row 1 is ticked and then unticked; idling the main looper
        // lets the posted updates run before the checks.
        rows[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("✓", rows[0].findViewById<TextView>(R.id.prepTick).text.toString())
        // A ticked task also gets struck-through text.
        assertTrue(rows[0].findViewById<TextView>(R.id.prepTaskText).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("○", rows[1].findViewById<TextView>(R.id.prepTick).text.toString())
    }

    @Test
    fun aChecklistTheServerRefusesAndSavedMealsOfflineSayWhy() {
        // An empty meals array makes the server refuse, and its message is shown after the
        // screen's own prefix.
        val intent = android.content.Intent(app, PrepChecklistActivity::class.java).putExtra("meals_json", "[]")
        val checklist = Robolectric.buildActivity(PrepChecklistActivity::class.java, intent).setup().get()
        waitFor("the refusal") { checklist.findViewById<View>(R.id.errorGroup).visibility == View.VISIBLE }
        assertEquals("Couldn't build the prep plan: The plan has no meals to prep",
            checklist.findViewById<TextView>(R.id.tvError).text.toString())

        // With the stub closed, every request from the saved meals screen fails, which shows each
        // section's offline text.
        stub.close()
        val b = Robolectric.buildActivity(SavedMealsActivity::class.java).setup().get().binding
        // All three loaders are hidden once their requests have ended, whether the requests failed
        // or succeeded.
        waitFor("the failed loads") { listOf(b.mealsLoading, b.plansLoading, b.cookOnceLoading).all { it.visibility == View.GONE } }
        assertEquals("Couldn't load your saved meals. Check your connection and try again.", b.mealsEmpty.text.toString())
        assertEquals("Couldn't load your saved plans. Check your connection and try again.", b.plansEmpty.text.toString())
    }
}
