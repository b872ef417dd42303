/*
 * Collects either an email or a country code plus phone number, and checks whether another account
 * left unsynced work on the device. It then posts the target, the chosen method and device details
 * to the send-otp endpoint. On HTTP 200 it opens OtpActivity with the target, method, email and
 * mode "login". otpMethod is the state shared by the toggle, send and sendCode, and it starts as
 * "email". Network calls run on the IO dispatcher inside lifecycleScope, so they are cancelled
 * when the activity is destroyed.
 */
package com.draletro

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.draletro.databinding.ActivityLoginBinding
import com.draletro.sync.SyncManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Log in: a one-time code to the account's email or phone, checked on OtpActivity (mode "login"). */
class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    /**
     * Holds "email" or "sms" and is set by selectMethod. Anywhere it is read, any value other than
     * "sms" is treated as email.
     */
    private var otpMethod = "email"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_cream)
        binding.toolbar.setNavigationOnClickListener { finish() }

        setUpOtpMethodToggle(binding.btnLoginEmail, binding.btnLoginSms, otpMethod) { selectMethod(it) }
        binding.btnSendLoginOtp.setOnClickListener { send() }
    }

    private fun selectMethod(method: String) {
        otpMethod = method
        val sms = method == "sms"
        binding.emailBlock.visibility = if (sms) View.GONE else View.VISIBLE
        binding.phoneBlock.visibility = if (sms) View.VISIBLE else View.GONE
        binding.tvLoginHelp.text = if (sms) "We will text a one-time code to your phone."
            else "We will email you a one-time code."
    }

    /**
     * Disabling the send button while a request runs keeps a second tap from posting a second
     * request.
     */
    private fun setLoading(loading: Boolean) {
        binding.progressLogin.visibility = if (loading) View.VISIBLE else View.GONE
        binding.btnSendLoginOtp.isEnabled = !loading
    }

    private fun send() {
        // In SMS mode the email is empty. The stranded-work check and OtpActivity then receive
        // that empty value, not whatever the hidden email field holds.
        val email = if (otpMethod == "sms") "" else binding.etLoginTarget.text.toString().trim()
        // The spinner entry's text up to its first space is taken as the code. An entry such as
        // "+44 United Kingdom" gives "+44", so the target becomes "+44" followed by the typed
        // number.
        val countryCode = binding.spinnerCountryCode.selectedItem.toString().split(" ").first().trim()
        val phone = binding.etPhone.text.toString().trim()
        val target = if (otpMethod == "sms") countryCode + phone else email
        // Only the field of the active method is checked, so a blank phone number is ignored in
        // email mode.
        if (if (otpMethod == "sms") phone.isBlank() else email.isBlank()) {
            Snackbar.make(binding.root, if (otpMethod == "sms") "Enter your phone number" else "Enter your email",
                Snackbar.LENGTH_LONG).show()
            return
        }
        lifecycleScope.launch {
            // Another account's unsynced changes on this device are wiped by the next sign-in.
            val stranded = withContext(Dispatchers.IO) { SyncManager.strandedWork(this@LoginActivity, email) }
            if (stranded == null) sendCode(target, email)
            else MaterialAlertDialogBuilder(this@LoginActivity)
                .setTitle("Unsynced changes")
                .setMessage("${stranded.first} left ${stranded.second} change(s) on this device that never " +
                    "reached the server. Signing in as another account removes them.")
                .setPositiveButton("Sign in anyway") { _, _ -> sendCode(target, email) }
                .setNegativeButton("Cancel", null)
                .show()
        }
    }

    private fun sendCode(target: String, email: String) {
        setLoading(true)
        // The method is captured before the request starts. A toggle during the request then
        // cannot change what is posted or what OtpActivity receives.
        val method = otpMethod
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    val conn = (URL("https://api.shoppinglist.example/auth/send-otp").openConnection() as HttpURLConnection).apply {
                        requestMethod = "POST"
                        setRequestProperty("Content-Type", "application/json")
                        doOutput = true
                        connectTimeout = 15000
                        readTimeout = 15000
                    }
                    val body = JSONObject().put("target", target).put("method", method)
                        .put("device", DeviceInfo.json(this@LoginActivity))
                    // disconnect in finally releases the connection even when the write or
                    // responseCode throws. The exception still reaches the outer catch, which
                    // turns it into a "Network error" message.
                    val code = try {
                        conn.outputStream.use { it.write(body.toString().toByteArray()) }
                        conn.responseCode
                    } finally { conn.disconnect() }
                    // A null result means success. Any status other than 200, including other 2xx
                    // codes, gives the generic failure text.
                    if (code == 200) null else "Failed to send code. Try again."
                } catch (e: Exception) { "Network error: ${e.message}" }
            }
            // Loading is cleared on both success and failure before the outcome is shown.
            setLoading(false)
            if (result != null) {
                Snackbar.make(binding.root, result, Snackbar.LENGTH_LONG).show()
                return@launch
            }
            startActivity(Intent(this@LoginActivity, OtpActivity::class.java)
                .putExtra("otp_target", target)
                .putExtra("otp_method", method)
                .putExtra("email", email)
                .putExtra("mode", "login"))
        }
    }
}
