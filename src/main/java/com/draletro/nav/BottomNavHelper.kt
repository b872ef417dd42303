/*
 * Runs a slide-in side drawer for the hosting activity. setup moves the sheet off-screen to the
 * left and wires the FAB to toggle it and the scrim to close it. It also highlights the row for
 * the current screen, makes every row tap close the drawer before starting another activity, and
 * fills the user header from shared preferences. open and close animate the scrim, sheet and FAB
 * together and keep drawerOpen in step. open re-reads the header through refreshUserSection, which
 * does nothing until setup has stored the sheet.
 */
package com.draletro.nav

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.draletro.AccountActivity
import com.draletro.AvatarManager
import com.draletro.HelpActivity
import com.draletro.HelpChatActivity
import com.draletro.ListsActivity
import com.draletro.LoyaltyCardsActivity
import com.draletro.MainActivity
import com.draletro.MealsActivity
import com.draletro.MealsHubActivity
import com.draletro.R
import com.draletro.ScanListActivity
import com.draletro.SpendHistoryActivity
import com.draletro.StoreLocatorActivity
import com.draletro.VoiceInputActivity
import com.draletro.databinding.IncludeLeftDrawerBinding

/**
 * Wires the side drawer and its navigation rows for an activity.
 * An activity sets up its layout normally, then calls:
 *   BottomNavHelper(this, Screen.X).setup(fab, sheet, scrim, navHome, navList)
 */
class BottomNavHelper(private val activity: Activity, private val currentScreen: Screen) {

    /**
     * Names the screen that hosts the drawer; it picks the highlighted row in setup and the target
     * activity in go.
     */
    enum class Screen { HOME, SHOPPING, MEALS, LOYALTY, STORE_LOCATOR, SPEND_HISTORY, SCAN, VOICE, ACCOUNT }

    /**
     * Set only by open and close, and toggle decides from it, so it records the last call rather
     * than where an animation has got to.
     */
    private var drawerOpen = false
    /**
     * 280 dp in pixels, for example 560 px at density 2.0; the same value hides the sheet at setup
     * and is the target of close.
     */
    private val drawerWidth = activity.resources.displayMetrics.density * 280f
    /**
     * Stays null until setup runs, so refreshUserSection is a no-op before then.
     */
    private var userSheet: View? = null

    fun setup(
        fab: View,
        sheet: View,
        scrim: View,
        navHome: View,
        navList: View,
        navAccount: View? = null,
        navMealPlan: View? = null,
        navLoyaltyCards: View? = null,
        navStoreLocator: View? = null,
        navSpendHistory: View? = null,
        navHelp: View? = null
    ) {
        // Start off-screen left
        sheet.translationX = -drawerWidth

        // FAB
        fab.setOnClickListener { toggle(fab, sheet, scrim) }

        // Scrim tap closes drawer
        scrim.setOnClickListener { close(fab, sheet, scrim) }

        // Highlight current screen rows
        val allRows = listOfNotNull(navHome, navList, navMealPlan, navLoyaltyCards, navStoreLocator, navSpendHistory, navAccount)
        // SCAN and VOICE have no row of their own, so the shopping row is lit for them; if the
        // matching optional row was not passed, activeRow is null and no row is lit.
        val activeRow: View? = when (currentScreen) {
            Screen.HOME -> navHome
            Screen.SHOPPING -> navList
            Screen.MEALS -> navMealPlan
            Screen.LOYALTY -> navLoyaltyCards
            Screen.STORE_LOCATOR -> navStoreLocator
            Screen.SPEND_HISTORY -> navSpendHistory
            Screen.ACCOUNT -> navAccount
            Screen.SCAN, Screen.VOICE -> navList
        }
        allRows.forEach { row ->
            val isActive = row == activeRow
            // Every row gets a background, so inactive rows are set explicitly rather than left as
            // inflated.
            row.setBackgroundResource(if (isActive) R.drawable.bg_nav_item_active else R.drawable.bg_nav_item)
            // Update text colour inside row
            if (row is android.view.ViewGroup) {
                // Only direct TextView children are recoloured; text nested deeper in the row
                // keeps its colour.
                for (i in 0 until row.childCount) {
                    val child = row.getChildAt(i)
                    if (child is android.widget.TextView) {
                        child.setTextColor(activity.getColor(if (isActive) R.color.pantry_cream else R.color.pantry_muted))
                        // Bold is only added to the active row's text; inactive rows keep whatever
                        // typeface they already had.
                        if (isActive) child.setTypeface(child.typeface, android.graphics.Typeface.BOLD)
                    }
                }
            }
        }

        // Row taps
        navHome.setOnClickListener { go(Screen.HOME, fab, sheet, scrim) }
        // Home and list go through go, which only closes the drawer when the row is the current
        // screen and otherwise brings an existing instance forward.
        navList.setOnClickListener { go(Screen.SHOPPING, fab, sheet, scrim) }
        navAccount?.setOnClickListener { go(Screen.ACCOUNT, fab, sheet, scrim) }
        // This row and the ones below start their activity directly with default flags, even when
        // it is the current screen.
        navMealPlan?.setOnClickListener {
            close(fab, sheet, scrim)
            activity.startActivity(Intent(activity, MealsHubActivity::class.java))
        }
        navLoyaltyCards?.setOnClickListener {
            close(fab, sheet, scrim)
            activity.startActivity(Intent(activity, LoyaltyCardsActivity::class.java))
        }
        navStoreLocator?.setOnClickListener {
            close(fab, sheet, scrim)
            activity.startActivity(Intent(activity, StoreLocatorActivity::class.java))
        }
        navSpendHistory?.setOnClickListener {
            close(fab, sheet, scrim)
            activity.startActivity(Intent(activity, SpendHistoryActivity::class.java))
        }
        navHelp?.setOnClickListener {
            close(fab, sheet, scrim)
            activity.startActivity(Intent(activity, HelpActivity::class.java))
        }

        // User section tap → Account
        sheet.findViewById<View>(R.id.drawerUserSection)?.setOnClickListener {
            close(fab, sheet, scrim)
            activity.startActivity(Intent(activity, AccountActivity::class.java))
        }

        // Populate user info
        userSheet = sheet
        // Storing the sheet first lets open and refreshUserSection fill the header again later.
        populateUserSection(sheet)
    }

    /** [setup] with the rows of an included left drawer. */
    fun setup(nav: IncludeLeftDrawerBinding, navAccount: View? = null) = setup(
        fab             = nav.navFab,
        sheet           = nav.navBottomSheet,
        scrim           = nav.navScrim,
        navHome         = nav.navHome,
        navList         = nav.navList,
        navAccount      = navAccount,
        navMealPlan     = nav.navMealPlan,
        navLoyaltyCards = nav.navLoyaltyCards,
        navStoreLocator = nav.navStoreLocator,
        navSpendHistory = nav.navSpendHistory,
        navHelp         = nav.navHelp)

    /**
     * Any exception while reading prefs or views is swallowed, so the drawer still works and the
     * header is left as far as it got.
     */
    private fun populateUserSection(sheet: View) {
        try {
            val prefs = activity.getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
            val fn = prefs.getString("first_name", "") ?: ""
            val isGuest = prefs.getBoolean("is_guest", false)
            val tvAvatar = sheet.findViewById<TextView>(R.id.drawerAvatar)
            val tvName   = sheet.findViewById<TextView>(R.id.drawerName)

            // Guests never get the stored avatar; with no drawable the bubble shows the first
            // letter, for example "anna" gives "A", and a blank name gives "P".
            val avatarDrawable = if (!isGuest) AvatarManager.circularDrawable(activity) else null
            if (avatarDrawable != null) {
                tvAvatar?.background = avatarDrawable
                tvAvatar?.text = ""
            } else {
                tvAvatar?.setBackgroundResource(R.drawable.bg_avatar)
                tvAvatar?.text = if (fn.isNotBlank()) fn.take(1).uppercase() else "P"
            }
            // The stored first name comes first, then "Guest" for guests, else "Pantry".
            tvName?.text = if (fn.isNotBlank()) fn else if (isGuest) "Guest" else "Pantry"
            // Replies from the support team that arrived while Help was not in front.
            val unread = activity.getSharedPreferences(HelpChatActivity.PREFS, Context.MODE_PRIVATE)
                .getInt(HelpChatActivity.KEY_UNREAD, 0)
            // A count of 0, which is also the value when the key is missing, hides the badge; any
            // positive count is shown as a number.
            sheet.findViewById<TextView>(R.id.navHelpBadge)?.apply {
                text = unread.toString()
                visibility = if (unread > 0) View.VISIBLE else View.GONE
            }
        } catch (_: Exception) {}
    }

    /** Re-reads the stored user info into the drawer header, if the drawer has been set up. */
    fun refreshUserSection() {
        userSheet?.let { populateUserSection(it) }
    }

    /**
     * Shows a short snackbar on the activity's content root.
     */
    private fun showComingSoon(featureName: String) {
        Snackbar.make(
            activity.findViewById(android.R.id.content),
            "$featureName — coming soon",
            Snackbar.LENGTH_SHORT
        ).show()
    }

    private fun go(screen: Screen, fab: View, sheet: View, scrim: View) {
        // Tapping the current screen's row only closes the drawer and starts nothing.
        if (screen == currentScreen) { close(fab, sheet, scrim); return }
        close(fab, sheet, scrim)
        val intent = when (screen) {
            Screen.HOME          -> Intent(activity, ListsActivity::class.java)
            Screen.SHOPPING      -> Intent(activity, MainActivity::class.java)
            Screen.MEALS         -> Intent(activity, MealsActivity::class.java)
            Screen.LOYALTY       -> Intent(activity, LoyaltyCardsActivity::class.java)
            Screen.STORE_LOCATOR -> Intent(activity, StoreLocatorActivity::class.java)
            Screen.SPEND_HISTORY -> Intent(activity, SpendHistoryActivity::class.java)
            Screen.SCAN          -> Intent(activity, ScanListActivity::class.java)
            Screen.VOICE         -> Intent(activity, VoiceInputActivity::class.java)
            Screen.ACCOUNT       -> Intent(activity, AccountActivity::class.java)
        }
        // Reorder-to-front brings an existing instance to the top instead of stacking a duplicate;
        // assigning flags replaces any set earlier.
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        activity.startActivity(intent)
        // Zero enter and exit animations make the switch between screens instant.
        @Suppress("DEPRECATION")
        activity.overridePendingTransition(0, 0)
    }

    private fun toggle(fab: View, sheet: View, scrim: View) {
        if (drawerOpen) close(fab, sheet, scrim) else open(fab, sheet, scrim)
    }

    /**
     * Public so a host can open the drawer itself; the header refresh picks up name or avatar
     * changes made on another screen.
     */
    fun open(fab: View, sheet: View, scrim: View) {
        drawerOpen = true
        // Refresh user info in case it changed
        refreshUserSection()
        // close leaves the scrim INVISIBLE, so it must be made visible before its alpha can fade
        // back in.
        scrim.visibility = View.VISIBLE
        scrim.animate().alpha(1f).setDuration(200).start()
        sheet.animate()
            .translationX(0f)
            .setDuration(280)
            .setInterpolator(DecelerateInterpolator(2f))
            .start()
        // Rotate FAB to X
        fab.animate().rotation(90f).setDuration(200).start()
    }

    fun close(fab: View, sheet: View, scrim: View) {
        drawerOpen = false
        // The scrim is hidden only once its fade ends, so it stops taking taps after it has faded
        // out rather than cutting off mid-fade.
        scrim.animate().alpha(0f).setDuration(180).withEndAction {
            scrim.visibility = View.INVISIBLE
        }.start()
        sheet.animate()
            .translationX(-drawerWidth)
            .setDuration(240)
            .setInterpolator(DecelerateInterpolator(2f))
            .start()
        // Turns the FAB back from the 90 degrees set in open.
        fab.animate().rotation(0f).setDuration(200).start()
    }

    /**
     * Reports the last open or close call, not whether the slide animation has finished.
     */
    fun isOpen() = drawerOpen
}
