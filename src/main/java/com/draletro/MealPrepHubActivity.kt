/*
 * A hub screen that routes to four meal-prep tools, two of which are gated by usage limits.
 * onCreate inflates the binding, sets up a back-arrow toolbar, pins a usage chip to each gated
 * card and wires the clicks. The gated options go through openOrDoor, which checks the cached
 * usage status and shows the door card instead of launching when no uses remain. onResume reloads
 * usage so the chips show current counts each time the screen returns to the foreground.
 */
package com.draletro

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.draletro.databinding.ActivityMealPrepHubBinding

class MealPrepHubActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMealPrepHubBinding
    /**
     * Set in onCreate, which always runs before onResume, so the load callback can bind these
     * chips directly.
     */
    private lateinit var mealPlanChip: UsageChipView
    private lateinit var scaleUpChip: UsageChipView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMealPrepHubBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.navigationIcon =
            ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_cream)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // The chips must exist before onResume runs, because its load callback binds them without
        // checks.
        mealPlanChip = addCornerChip(binding.mealPlanCardInner)
        scaleUpChip = addCornerChip(binding.scaleUpCardInner)

        binding.optionScaleUp.setOnClickListener {
            // This key must match the one passed to capped in onResume, so that the gate and the
            // chip describe the same quota.
            openOrDoor("meal_prep") {
                startActivity(Intent(this, ScaleUpActivity::class.java))
            }
        }
        binding.optionMealPlan7day.setOnClickListener {
            openOrDoor("meal_plan") {
                startActivity(Intent(this, MealPlanActivity::class.java))
            }
        }

        // Hides the labels on these two options, which open directly with no usage gate.
        binding.cookOnceSoon.visibility = View.GONE
        binding.batchCookSoon.visibility = View.GONE
        binding.optionCookOnce.setOnClickListener {
            startActivity(Intent(this, CookOnceActivity::class.java))
        }
        binding.optionBatchCook.setOnClickListener {
            startActivity(Intent(this, BatchCookActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Refresh the usage chips on both capped cards.
        UsageLimits.load(this, this) { status ->
            mealPlanChip.bind(status?.capped("meal_plan"))
            // When status is null, each chip receives null.
            scaleUpChip.bind(status?.capped("meal_prep"))
        }
    }

    /** Anchors a usage chip to a card's top-end corner. */
    private fun addCornerChip(host: FrameLayout): UsageChipView {
        val chip = UsageChipView(this)
        // Density converts 10dp to pixels, e.g. 10 × 2.75 = 27.5, truncated to 27px.
        val d = resources.displayMetrics.density
        chip.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.TOP or Gravity.END
            rightMargin = (10 * d).toInt()
            topMargin = (10 * d).toInt()
        }
        host.addView(chip)
        return chip
    }

    /** Opens the feature, or shows the usage door card when no uses remain. */
    private fun openOrDoor(key: String, open: () -> Unit) {
        // Reads only the cached status and never loads. If nothing is cached or the key has no
        // cap, usage is null and the feature opens.
        val usage = UsageLimits.cachedForGate()?.capped(key)
        val remaining = usage?.remaining
        // The door card is shown only for a known remaining count of zero or less. A null
        // remaining count falls through and opens the feature.
        if (usage != null && remaining != null && remaining <= 0) {
            UsageDoorCard.show(this, usage)
        } else {
            open()
        }
    }
}
