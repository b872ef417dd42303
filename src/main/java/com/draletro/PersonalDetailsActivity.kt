package com.draletro

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.draletro.databinding.ActivityPersonalDetailsBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Name, email, phone and profile photo. The name is saved directly; a new email or phone number
 * is confirmed with a one-time code first (OtpActivity, mode "update_email"/"update_phone").
 */
class PersonalDetailsActivity : AppCompatActivity() {

    val serverBase = "https://api.shoppinglist.example"

    lateinit var binding: ActivityPersonalDetailsBinding
    var originalFirstName = ""
    var originalSurname = ""
    var originalEmail = ""
    var originalPhone = ""
    var originalCountry = ""

    private val pickPhoto = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) savePhoto(uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPersonalDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_cream)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.btnSaveChanges.setOnClickListener { save() }
        binding.avatarTapTarget.setOnClickListener { choosePhotoAction() }
        // This device's copy first; the server's follows on every resume (the code screen may
        // have changed it).
        val prefs = getSharedPreferences("user_prefs", MODE_PRIVATE)
        applyServerDetails(this, prefs.getString("first_name", "").orEmpty(), prefs.getString("surname", "").orEmpty(),
            prefs.getString("email", "").orEmpty(), prefs.getString("phone", "").orEmpty(),
            prefs.getString("country_code", "+44").orEmpty())
        if (AvatarManager.circularDrawable(this) != null) {
            BitmapFactory.decodeFile(AvatarManager.file(this).path)?.let { showAvatarBitmap(this, it) }
        }
    }

    override fun onResume() {
        super.onResume()
        loadProfile()
    }

    fun applyToForm() {
        binding.etFirstName.setText(originalFirstName)
        binding.etSurname.setText(originalSurname)
        binding.etEmail.setText(originalEmail)
        binding.etPhone.setText(originalPhone)
        val codes = (0 until binding.spinnerCountryCode.count).map {
            binding.spinnerCountryCode.getItemAtPosition(it).toString().split(" ").first()
        }
        if (originalCountry in codes) binding.spinnerCountryCode.setSelection(codes.indexOf(originalCountry))
        binding.avatarInitial.text = originalFirstName.take(1).uppercase().ifBlank { "P" }
    }

    private fun loadProfile() {
        val email = getSharedPreferences("user_prefs", MODE_PRIVATE).getString("email", "").orEmpty()
        if (email.isBlank()) return
        lifecycleScope.launch {
            val user = withContext(Dispatchers.IO) {
                sessionGetJson(this@PersonalDetailsActivity, "$serverBase/auth/me", email)
            } ?: return@launch
            applyServerDetails(this@PersonalDetailsActivity, user.optString("first_name"), user.optString("surname"),
                user.optString("email", email), user.optString("phone"), user.optString("country_code", "+44"))
            getSharedPreferences("user_prefs", MODE_PRIVATE).edit()
                .putString("first_name", originalFirstName).putString("surname", originalSurname)
                .putString("phone", originalPhone).putString("country_code", originalCountry).apply()
        }
    }

    /** Blocking POST with the session: the status code. */
    private fun post(path: String, body: JSONObject): Int {
        val conn = (URL(serverBase + path).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            setRequestProperty("Content-Type", "application/json")
            doOutput = true
            connectTimeout = 15000
            readTimeout = 30000
        }
        try {
            Auth.apply(conn, this)
            conn.outputStream.use { it.write(body.toString().toByteArray()) }
            val code = conn.responseCode
            if (code !in 200..299) SessionExpiry.handle(code, conn.errorStream?.bufferedReader()?.readText())
            return code
        } finally {
            conn.disconnect()
        }
    }

    private fun save() {
        val firstName = binding.etFirstName.text.toString().trim()
        val surname = binding.etSurname.text.toString().trim()
        val email = binding.etEmail.text.toString().trim()
        val phone = binding.etPhone.text.toString().trim()
        val country = binding.spinnerCountryCode.selectedItem.toString().split(" ").first().trim()
        lifecycleScope.launch {
            if (firstName != originalFirstName || surname != originalSurname) {
                val changes = JSONObject().put("first_name", firstName).put("surname", surname)
                val code = withContext(Dispatchers.IO) {
                    try { post("/auth/update-profile", JSONObject().put("email", originalEmail).put("changes", changes)) }
                    catch (_: Exception) { -1 }
                }
                if (code !in 200..299) {
                    Snackbar.make(binding.root, "Couldn't save your name (error $code)", Snackbar.LENGTH_LONG).show()
                    return@launch
                }
                getSharedPreferences("user_prefs", MODE_PRIVATE).edit()
                    .putString("first_name", firstName).putString("surname", surname).apply()
                originalFirstName = firstName
                originalSurname = surname
                Snackbar.make(binding.root, "Details saved ✓", Snackbar.LENGTH_SHORT).show()
            }
            // A new address or number is confirmed with a code sent to it.
            val method = when {
                !email.equals(originalEmail, ignoreCase = true) -> "email"
                phone != originalPhone || country != originalCountry -> "phone"
                else -> return@launch
            }
            val target = if (method == "email") email else country + phone
            val code = withContext(Dispatchers.IO) {
                try {
                    post("/auth/send-otp", JSONObject().put("target", target).put("method", if (method == "email") "email" else "sms"))
                } catch (_: Exception) { -1 }
            }
            if (method == "email") showOtpResult(this@PersonalDetailsActivity, code, method, email, target, email, null, null)
            else showOtpResult(this@PersonalDetailsActivity, code, method, email, target, null, phone, country)
        }
    }

    private fun choosePhotoAction() {
        MaterialAlertDialogBuilder(this)
            .setTitle("Profile photo")
            .setItems(arrayOf("Choose photo", "Remove photo")) { _, which ->
                if (which == 0) pickPhoto.launch("image/*")
                else lifecycleScope.launch { removeAvatar(this@PersonalDetailsActivity, originalEmail) }
            }
            .show()
    }

    /** Keeps the picked photo as this account's avatar, then uploads it. */
    private fun savePhoto(uri: Uri) {
        val email = originalEmail
        lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                try { contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } } catch (_: Exception) { null }
            } ?: return@launch
            withContext(Dispatchers.IO) {
                FileOutputStream(AvatarManager.file(this@PersonalDetailsActivity)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 90, it) }
                AvatarManager.setOwner(this@PersonalDetailsActivity, email)
            }
            showAvatarBitmap(this@PersonalDetailsActivity, bitmap)
            try {
                val code = withContext(Dispatchers.IO) {
                    val out = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.PNG, 85, out)
                    post("/auth/upload-avatar", JSONObject().put("email", email)
                        .put("avatar_base64", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)))
                }
                showAvatarSaveResult(this@PersonalDetailsActivity, code)
            } catch (e: Exception) {
                showAvatarSyncFailure(this@PersonalDetailsActivity, e)
            }
        }
    }
}
