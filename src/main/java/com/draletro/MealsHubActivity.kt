/*
 * Runs the meals hub screen. onCreate inflates the view binding and sets the toolbar as the action
 * bar, with a hamburger icon that opens or closes a bottom navigation sheet. It also wires two
 * options that start the saved-meals and meal-prep screens. setupDrawer looks up the sheet, its
 * floating button and its scrim once, then keeps them in fields. onNavButton passes those same
 * three views to BottomNavHelper on every toggle.
 */
package com.draletro

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.draletro.databinding.ActivityMealsHubBinding
import com.draletro.nav.BottomNavHelper

class MealsHubActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMealsHubBinding
    private lateinit var navHelper: BottomNavHelper
    private lateinit var navFab: View
    private lateinit var navSheet: View
    private lateinit var navScrim: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMealsHubBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_hamburger_cream)
        binding.toolbar.navigationContentDescription = "Menu"
        // The listener is set before setupDrawer fills the lateinit fields, but a tap cannot
        // arrive until onCreate has returned.
        binding.toolbar.setNavigationOnClickListener { onNavButton() }

        setupDrawer(binding.root)

        binding.optionSavedMeals.setOnClickListener {
            startActivity(Intent(this, SavedMealsActivity::class.java))
        }

        binding.optionMealPrep.setOnClickListener {
            startActivity(Intent(this, MealPrepHubActivity::class.java))
        }
    }

    private fun setupDrawer(root: View) {
        navScrim = root.findViewById(R.id.navScrim)
        navSheet = root.findViewById(R.id.navBottomSheet)
        navFab   = root.findViewById(R.id.navFab)

        // The helper is told the current screen is MEALS.
        navHelper = BottomNavHelper(this, BottomNavHelper.Screen.MEALS)
        navHelper.setup(
            fab        = navFab,
            sheet      = navSheet,
            scrim      = navScrim,
            navHome         = root.findViewById(R.id.navHome),
            navList         = root.findViewById(R.id.navList),
            navMealPlan     = root.findViewById(R.id.navMealPlan),
            navLoyaltyCards = root.findViewById(R.id.navLoyaltyCards),
            navStoreLocator = root.findViewById(R.id.navStoreLocator),
            navSpendHistory = root.findViewById(R.id.navSpendHistory),
            navHelp         = root.findViewById(R.id.navHelp)
        )
    }

    /**
     * Open or closed state is read from navHelper rather than tracked here, so each tap flips
     * whatever the helper reports.
     */
    private fun onNavButton() {
        if (navHelper.isOpen()) navHelper.close(navFab, navSheet, navScrim)
        else navHelper.open(navFab, navSheet, navScrim)
    }
}
