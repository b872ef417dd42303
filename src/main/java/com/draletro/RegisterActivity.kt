package com.draletro

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.draletro.databinding.ActivityRegisterBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Create account: name, email and phone, then a one-time code by email or SMS (OtpActivity,
 * mode "register"). An email that already has an account is offered a code to sign in to it
 * instead (mode "reset").
 */
class RegisterActivity : AppCompatActivity() {

    lateinit var binding: ActivityRegisterBinding
    private var otpMethod = "email"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_cream)
        binding.toolbar.setNavigationOnClickListener { finish() }

        setUpOtpMethodToggle(binding.btnOtpEmail, binding.btnOtpSms, otpMethod) { otpMethod = it }
        binding.btnSendOtp.setOnClickListener { send() }
        binding.tvGoToLogin.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }

    fun setLoading(loading: Boolean) {
        binding.progressRegister.visibility = if (loading) View.VISIBLE else View.GONE
        binding.btnSendOtp.isEnabled = !loading
    }

    private fun send() {
        val firstName = binding.etFirstName.text.toString().trim()
        val surname = binding.etSurname.text.toString().trim()
        val email = binding.etEmail.text.toString().trim()
        val phone = binding.etPhone.text.toString().trim()
        // "+44 United Kingdom" gives "+44".
        val countryCode = binding.spinnerCountryCode.selectedItem.toString().split(" ").first().trim()
        val problem = when {
            firstName.isBlank() -> "Enter your first name"
            !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches() -> "Enter a valid email address"
            phone.isBlank() -> "Enter your phone number"
            else -> null
        }
        if (problem != null) {
            Snackbar.make(binding.root, problem, Snackbar.LENGTH_LONG).show()
            return
        }
        val otpTarget = if (otpMethod == "sms") countryCode + phone else email
        // SuspensionGate leaves a fresh registration alone for its first minute.
        getSharedPreferences("user_prefs", MODE_PRIVATE).edit()
            .putLong("registration_started_at", System.currentTimeMillis()).apply()
        setLoading(true)
        lifecycleScope.launch(Dispatchers.IO) {
            if (accountExists(email)) {
                withContext(Dispatchers.Main) { showConflictDialog(otpTarget, email) }
            } else {
                sendOtpRequest(otpTarget, otpMethod, firstName, surname, email, phone, countryCode)
            }
        }
    }

    /** True when the server already has an account for [email]; false on any failure. */
    private fun accountExists(email: String): Boolean = try {
        val conn = URL("https://api.shoppinglist.example/auth/lookup?email=${URLEncoder.encode(email, "UTF-8")}")
            .openConnection() as HttpURLConnection
        conn.connectTimeout = 15000
        conn.readTimeout = 15000
        val code = try { conn.responseCode } finally { conn.disconnect() }
        code == 200
    } catch (_: Exception) { false }

    private fun showConflictDialog(otpTarget: String, email: String) {
        setLoading(false)
        MaterialAlertDialogBuilder(this)
            .setTitle("Account already exists")
            .setMessage("There is already an account for $email. Send a code to sign in to it?")
            .setPositiveButton("Send code") { _, _ ->
                setLoading(true)
                lifecycleScope.launch(Dispatchers.IO) { showConflictDialogRequest(otpTarget, otpMethod, email) }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }
}
