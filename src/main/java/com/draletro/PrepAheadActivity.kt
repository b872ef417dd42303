/*
 * Lists the logged-in user's saved meal plans from the backend and opens the prep checklist for
 * the plan the user taps. Each resume calls loadPlans, which reads the stored email, clears the
 * list and shows the spinner. It then fetches the list on the IO dispatcher and switches to Main
 * to render it. renderPlans shows one of three states: a load error, an empty message, or one row
 * per plan object. Tapping a row calls openChecklist, which cuts each meal down to the checklist
 * fields and starts PrepChecklistActivity with them as a JSON string extra.
 */
package com.draletro

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.draletro.databinding.ActivityPrepAheadBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * "Prep ahead" hub: lists the user's account-backed saved meal plans and
 * opens the prep checklist for the one the user picks.
 */
class PrepAheadActivity : AppCompatActivity() {

	private lateinit var binding: ActivityPrepAheadBinding
	private val base = "https://backend.example"

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityPrepAheadBinding.inflate(layoutInflater)
		setContentView(binding.root)
		setSupportActionBar(binding.toolbar)
		supportActionBar?.setDisplayShowTitleEnabled(false)
		binding.toolbar.navigationIcon =
			ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_cream)
		binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
	}

	/**
	 * The list reloads on every resume, so plans saved on another screen appear when the user
	 * comes back.
	 */
	override fun onResume() {
		super.onResume()
		loadPlans()
	}

	/**
	 * Returns "" when no email is stored, and loadPlans treats that as logged out.
	 */
	private fun userEmail(): String =
		getSharedPreferences("user_prefs", MODE_PRIVATE).getString("email", "") ?: ""

	private fun loadPlans() {
		val email = userEmail()
		// Clearing first keeps rows from an earlier resume from stacking up under the spinner.
		binding.plansContainer.removeAllViews()
		binding.emptyState.visibility = View.GONE
		binding.loading.visibility = View.VISIBLE

		if (email.isBlank()) {
			binding.loading.visibility = View.GONE
			binding.emptyState.text = "Please log in to use the prep-ahead checklist."
			binding.emptyState.visibility = View.VISIBLE
			return
		}

		lifecycleScope.launch(Dispatchers.IO) {
			// Three cases end in null, which renderPlans shows as a load error: any thrown
			// exception (network or malformed JSON), any status other than 200, and a 200 body
			// with no "plans" array.
			val plans = try {
				val query = "email=" + URLEncoder.encode(email, "UTF-8")
				val conn = URL("$base/saved-plans/list?$query")
					.openConnection() as HttpURLConnection
				conn.requestMethod = "GET"
				conn.connectTimeout = 15000
				conn.readTimeout = 20000
				Auth.apply(conn)
				try {
					if (conn.responseCode != 200) null
					else conn.inputStream.bufferedReader().use { it.readText() }.let {
						JSONObject(it).optJSONArray("plans")
					}
				} finally {
					// This runs even when reading or parsing throws, so the connection is released
					// on every path.
					conn.disconnect()
				}
			} catch (e: Exception) {
				null
			}
			// Views may only be changed on the main thread, so hiding the spinner and rendering
			// move back there.
			withContext(Dispatchers.Main) {
				binding.loading.visibility = View.GONE
				renderPlans(plans)
			}
		}
	}

	private fun renderPlans(plans: JSONArray?) {
		// Clearing again means that when two overlapping loads both finish, only the last one's
		// rows stay.
		binding.plansContainer.removeAllViews()
		if (plans == null) {
			binding.emptyState.text = "Couldn't load your saved plans. Check your connection and try again."
			binding.emptyState.visibility = View.VISIBLE
			return
		}
		if (plans.length() == 0) {
			binding.emptyState.text =
				"No saved meal plans yet. Build a 7-day plan in Meals → 7-day Meal plan and tap “Save meal plan”, then come back here."
			binding.emptyState.visibility = View.VISIBLE
			return
		}
		binding.emptyState.visibility = View.GONE
		for (i in 0 until plans.length()) {
			// Entries that are not JSON objects are skipped without a message.
			val row = plans.optJSONObject(i) ?: continue
			addRow(row)
		}
	}

	private fun addRow(row: JSONObject) {
		val name = row.optString("name")
		val planJson = row.optJSONObject("plan")
		// A plan whose "meals" array has 3 entries shows "3 meals", and 1 entry shows "1 meal". A
		// missing plan or meals array counts as 0 and hides the meta line.
		val mealCount = planJson?.optJSONArray("meals")?.length() ?: 0

		val view = layoutInflater.inflate(R.layout.item_saved_plan, binding.plansContainer, false)
		view.findViewById<TextView>(R.id.savedPlanName).text = name
		val meta = view.findViewById<TextView>(R.id.savedPlanMeta)
		if (mealCount > 0) {
			meta.text = "$mealCount ${if (mealCount == 1) "meal" else "meals"}"
			meta.visibility = View.VISIBLE
		} else {
			meta.visibility = View.GONE
		}
		// This screen never deletes plans — hide the remove control.
		view.findViewById<TextView>(R.id.savedPlanRemove).visibility = View.GONE

		// Only the info area opens the checklist, not the whole row.
		view.findViewById<LinearLayout>(R.id.savedPlanInfo).setOnClickListener {
			openChecklist(name, planJson)
		}
		binding.plansContainer.addView(view)
	}

	private fun openChecklist(name: String, planJson: JSONObject?) {
		val meals = planJson?.optJSONArray("meals")
		// A missing or empty meals array stops here with a snackbar, so the checklist is never
		// opened with nothing in it.
		if (meals == null || meals.length() == 0) {
			Snackbar.make(binding.root, "This plan has no meals to prep.", Snackbar.LENGTH_SHORT).show()
			return
		}
		// Rebuild each meal with just the checklist fields, filling in defaults.
		val cleaned = JSONArray()
		for (i in 0 until meals.length()) {
			val m = meals.optJSONObject(i) ?: continue
			cleaned.put(JSONObject().apply {
				// org.json drops a key put with a null value, so a meal without "day" reaches the
				// checklist without that key. A meal of just {"name":"Stew"} becomes slot
				// "Dinner", serves 4, and empty ingredients and method.
				put("day", m.opt("day"))
				put("slot", m.optString("slot", "Dinner"))
				put("name", m.optString("name"))
				put("serves", m.optInt("serves", 4))
				put("ingredients", m.optJSONArray("ingredients") ?: JSONArray())
				put("method", m.optJSONArray("method") ?: JSONArray())
			})
		}
		startActivity(Intent(this, PrepChecklistActivity::class.java).apply {
			putExtra("plan_name", name)
			// The array goes as a string because Intent extras can't carry a JSONArray directly.
			putExtra("meals_json", cleaned.toString())
		})
	}
}
