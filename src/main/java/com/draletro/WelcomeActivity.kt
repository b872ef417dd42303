/*
 * Entry screen for users who are not signed in. If user_prefs already marks the user as logged in,
 * it opens the lists screen and finishes. Otherwise it clears any leftover guest flag, shows the
 * welcome layout, shows at most one notice chosen from the launching intent's extras, and opens
 * registration or login. onResume checks the login flag again, so coming back here after a
 * successful login moves straight on to the lists.
 */
package com.draletro

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.draletro.databinding.ActivityWelcomeBinding

class WelcomeActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWelcomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences("user_prefs", MODE_PRIVATE)

        // Returns before the layout is inflated, so a logged-in user never sees the welcome screen
        // and binding stays unset.
        if (prefs.getBoolean("is_logged_in", false)) { startMain(); return }

        // Clear any stale guest state
        if (prefs.getBoolean("is_guest", false)) prefs.edit().putBoolean("is_guest", false).apply()

        binding = ActivityWelcomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Show suspension, sign-out or session-expiry dialog if redirected here from those
        if (intent.getBooleanExtra("suspended", false)) {
            AlertDialog.Builder(this)
                .setTitle("Account suspended")
                .setMessage("Your account has been suspended. Please contact support if you think this is a mistake.")
                .setPositiveButton("OK", null)
                .show()
        } else if (intent.getBooleanExtra("device_signed_out", false)) {
            AlertDialog.Builder(this)
                .setTitle("Signed out")
                .setMessage("This device was signed out from your account. Log in again to continue.")
                .setPositiveButton("OK", null)
                .show()
        } else if (intent.getBooleanExtra("session_expired", false)) {
            AlertDialog.Builder(this)
                .setTitle("Session expired")
                .setMessage("Your session has expired. Log in again to continue — nothing on this device has been lost.")
                .setPositiveButton("OK", null)
                .show()
        }

        // The welcome screen stays on the back stack under registration and login, which is what
        // lets onResume catch a completed sign-in.
        binding.btnCreateAccount.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }

        binding.btnLogin.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    private fun startMain() {
        startActivity(Intent(this, ListsActivity::class.java))
        // Finishing removes the welcome screen, so pressing back from the lists does not come back
        // to it.
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Once logged in, go straight to the lists
        val prefs = getSharedPreferences("user_prefs", MODE_PRIVATE)
        // Also runs just after onCreate on a normal start, when the flag is still false and
        // nothing happens.
        if (prefs.getBoolean("is_logged_in", false)) startMain()
    }
}
