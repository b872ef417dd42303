package com.draletro

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.draletro.database.ShoppingDatabase
import com.draletro.sync.SyncManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Deletes the account on the server, then wipes this device as sign-out does. */
class DeleteAccountActivity : ComingSoonActivity("Delete account") {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.tvTitle.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.tvTitle.text = "Deleting your account removes your profile, lists and history for good."
        (binding.tvTitle.parent as LinearLayout).addView(MaterialButton(this).apply {
            text = "Delete my account"
            setOnClickListener { confirm() }
        })
    }

    private fun confirm() {
        MaterialAlertDialogBuilder(this)
            .setTitle("Delete account?")
            .setMessage("This can't be undone.")
            .setPositiveButton("Delete") { _, _ -> delete() }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun delete() {
        val email = getSharedPreferences("user_prefs", MODE_PRIVATE).getString("email", "").orEmpty()
        lifecycleScope.launch {
            val code = withContext(Dispatchers.IO) {
                try {
                    val conn = (URL("https://api.shoppinglist.example/auth/delete-account").openConnection() as HttpURLConnection).apply {
                        requestMethod = "POST"
                        setRequestProperty("Content-Type", "application/json")
                        doOutput = true
                        connectTimeout = 15000
                        readTimeout = 15000
                    }
                    Auth.apply(conn, this@DeleteAccountActivity)
                    try {
                        conn.outputStream.use { it.write(JSONObject().put("email", email).toString().toByteArray()) }
                        conn.responseCode.also {
                            if (it !in 200..299) SessionExpiry.handle(it, conn.errorStream?.bufferedReader()?.use { r -> r.readText() })
                        }
                    } finally {
                        conn.disconnect()
                    }
                } catch (_: Exception) { -1 }
            }
            if (code !in 200..299) {
                Snackbar.make(binding.root, "Couldn't delete your account (error $code)", Snackbar.LENGTH_LONG).show()
                return@launch
            }
            withContext(Dispatchers.IO) {
                try { ShoppingDatabase.getDatabase(applicationContext).clearAllTables() } catch (_: Exception) {}
                SyncManager.clearSyncState(applicationContext)
            }
            SessionStorage.clearForLogout(this@DeleteAccountActivity)
            startActivity(Intent(this@DeleteAccountActivity, WelcomeActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        }
    }
}
