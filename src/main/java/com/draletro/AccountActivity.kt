package com.draletro

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.draletro.database.ShoppingDatabase
import com.draletro.databinding.ActivityAccountBinding
import com.draletro.nav.BottomNavHelper
import com.draletro.sync.SyncManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The Account hub: a list of rows that open the profile, subscription,
 * payment, support, legal, app info and devices screens, plus sign-out
 * and account deletion.
 */
class AccountActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAccountBinding
    private val navHelper by lazy { BottomNavHelper(this, BottomNavHelper.Screen.ACCOUNT) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        // The default up arrow is turned off because the navigation icon is set by hand below.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.title = ""
        // Back button via the toolbar's navigation icon.
        binding.toolbar.post {
            binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_cream)
            binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        }

        // A guest has no account to manage — show a plain prompt
        // instead of the hub of account rows.
        val prefs = getSharedPreferences("user_prefs", MODE_PRIVATE)
        if (prefs.getBoolean("is_guest", false)) {
            showGuestView()
        } else {
            showAccountView(prefs)
        }
        // The danger zone only shows for signed-in, non-guest users.
        wireDangerZone()
        navHelper.setup(binding.navInclude)
    }

    override fun onResume() {
        super.onResume()
        // Re-render every time we land here, so correcting details on
        // the Personal details screen shows up immediately when going
        // back.
        val prefs = getSharedPreferences("user_prefs", MODE_PRIVATE)
        // onCreate has already rendered once, so the first resume renders a second time. The guest
        // view is never re-rendered here.
        if (!prefs.getBoolean("is_guest", false)) showAccountView(prefs)
        wireDangerZone()
    }

    private fun showAccountView(prefs: SharedPreferences) {
        val firstName = prefs.getString("first_name", "") ?: ""
        val surname = prefs.getString("surname", "") ?: ""
        val email = prefs.getString("email", "") ?: ""

        // "anna" gives "A". A blank first name falls back to "P".
        val initial = if (firstName.isNotBlank()) firstName.take(1).uppercase() else "P"
        binding.accountAvatar.text = initial
        // "Anna" with a blank surname shows "Anna". If both are blank it shows "Your account".
        binding.accountName.text = "$firstName $surname".trim().ifBlank { "Your account" }
        binding.accountEmail.text = email

        // If a custom photo is available, show it instead of the
        // initial.
        try {
            val photo = AvatarManager.circularDrawable(this)
            if (photo != null) {
                binding.accountAvatar.background = photo
                // The initial is cleared so it doesn't draw on top of the photo.
                binding.accountAvatar.text = ""
            }
        } catch (e: Exception) { /* keep initial */ }

        binding.guestPrompt.visibility = View.GONE
        binding.btnLogoutHub.visibility = View.VISIBLE

        // Profile section
        binding.rowPersonalDetails.setOnClickListener {
            startActivity(Intent(this, PersonalDetailsActivity::class.java))
        }

        // Subscription section
        binding.rowPackages.setOnClickListener {
            startActivity(Intent(this, PackagesActivity::class.java))
        }
        // Stored payment method.
        binding.rowPayment.setOnClickListener {
            startActivity(Intent(this, PaymentInfoActivity::class.java))
        }

        // Support section
        binding.rowFaq.setOnClickListener {
            startActivity(Intent(this, InfoPageActivity::class.java)
                .putExtra("page", "faq"))
        }
        binding.rowContactUs.setOnClickListener {
            // Opens the device's email app pre-addressed.
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:support@shop.example")
                putExtra(Intent.EXTRA_SUBJECT, "Pantry support")
            }
            try {
                // If the intent can't be started, a toast is shown instead of crashing.
                startActivity(Intent.createChooser(intent, "Contact us"))
            } catch (e: Exception) {
                Toast.makeText(this, "No email app found", Toast.LENGTH_SHORT).show()
            }
        }

        // Legal section
        binding.rowTerms.setOnClickListener {
            startActivity(Intent(this, InfoPageActivity::class.java)
                .putExtra("page", "terms"))
        }
        binding.rowPrivacy.setOnClickListener {
            startActivity(Intent(this, InfoPageActivity::class.java)
                .putExtra("page", "privacy"))
        }

        // About section
        binding.rowAppInfo.setOnClickListener {
            startActivity(Intent(this, AppInfoActivity::class.java))
        }

        // Devices section
        binding.rowDevices.setOnClickListener {
            startActivity(Intent(this, DevicesActivity::class.java))
        }

        binding.btnLogoutHub.setOnClickListener { confirmLogout() }
    }

    private fun showGuestView() {
        binding.accountAvatar.text = "G"
        binding.accountName.text = "Guest"
        binding.accountEmail.text = "You're browsing without an account"

        // Hide the account sections a guest can't use.
        binding.rowPersonalDetails.visibility = View.GONE
        binding.rowPackages.visibility = View.GONE
        binding.rowPayment.visibility = View.GONE
        binding.btnLogoutHub.visibility = View.GONE  // guest isn't signed in

        binding.guestPrompt.visibility = View.VISIBLE
        binding.btnCreateAccount.setOnClickListener {
            // Exit guest mode before opening registration.
            getSharedPreferences("user_prefs", MODE_PRIVATE).edit()
                .putBoolean("is_guest", false).apply()
            startActivity(Intent(this, RegisterActivity::class.java))
            // Finishing means Back from registration doesn't return to the guest hub, which no
            // longer matches the saved flag.
            finish()
        }
        binding.btnLogInInstead.setOnClickListener {
            getSharedPreferences("user_prefs", MODE_PRIVATE).edit()
                .putBoolean("is_guest", false).apply()
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }

    /**
     * The danger zone — delete the account outright. Hidden for guests
     * and when no account email is stored.
     */
    private fun wireDangerZone() {
        val isGuest = getSharedPreferences("user_prefs", MODE_PRIVATE)
            .getBoolean("is_guest", false)
        // A whitespace-only email counts as no account, so the danger zone is hidden.
        val hasAccount = !(getSharedPreferences("user_prefs", MODE_PRIVATE)
            .getString("email", "") ?: "").isBlank()

        binding.dangerZone.visibility = if (isGuest || !hasAccount) View.GONE else View.VISIBLE
        // Calling this again from onResume replaces the listener rather than adding a second one.
        binding.btnDeleteAccount.setOnClickListener {
            startActivity(Intent(this, DeleteAccountActivity::class.java))
        }
    }

    private fun confirmLogout() {
        MaterialAlertDialogBuilder(this)
            .setTitle("Sign out?")
            .setMessage("You'll need to log in again to access your account.")
            .setPositiveButton("Sign out") { _, _ ->
                val email = getSharedPreferences("user_prefs", MODE_PRIVATE)
                    .getString("email", "") ?: ""
                // Push the signing-out user's un-synced changes up
                // before dropping local data, then wipe locally.
                CoroutineScope(Dispatchers.IO)
                    .launch {
                        // Each step has its own try, so a failed push never prevents the local
                        // wipe that follows.
                        try {
                            // The email is read before SessionStorage.clearForLogout runs below,
                            // so the push still knows which user's changes to send. A blank email
                            // skips the push but still wipes local data.
                            if (email.isNotBlank()) {
                                SyncManager.pushLocalChangesExclusive(applicationContext, email)
                            }
                        } catch (e: Exception) { /* best-effort */ }
                        try {
                            // This runs only after the push has finished or failed, so un-synced
                            // rows are read before they are deleted. It stays on the IO dispatcher
                            // because Room rejects this call on the main thread.
                            ShoppingDatabase.getDatabase(applicationContext).clearAllTables()
                        } catch (e: Exception) { /* ignore */ }
                        SyncManager.clearSyncState(applicationContext)
                        // The session (and with it the token the push sends) is cleared once the
                        // push and wipe are done.
                        withContext(Dispatchers.Main) {
                            SessionStorage.clearForLogout(this@AccountActivity)
                            val intent = Intent(this@AccountActivity, WelcomeActivity::class.java).apply {
                                // Clearing the task stops Back from returning to screens that
                                // belong to the signed-out account.
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            }
                            startActivity(intent)
                            finish()
                        }
                    }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }
}
