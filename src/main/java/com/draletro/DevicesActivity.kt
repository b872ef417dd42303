package com.draletro

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The devices signed in to this account (as DeviceInfo described them at sign-in); any other one
 * can be signed out, which SuspensionGate on that device then carries out.
 */
class DevicesActivity : ComingSoonActivity("Devices") {

    private val serverBase = "https://api.shoppinglist.example"
    private val email get() = getSharedPreferences("user_prefs", MODE_PRIVATE).getString("email", "").orEmpty()
    private lateinit var list: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.tvTitle.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.tvTitle.text = "Loading…"
        list = binding.tvTitle.parent as LinearLayout
        load()
    }

    private fun load() {
        lifecycleScope.launch {
            val devices = withContext(Dispatchers.IO) {
                sessionGetJson(this@DevicesActivity, "$serverBase/auth/devices", email)?.optJSONArray("devices")
            }
            show(devices)
        }
    }

    private fun show(devices: JSONArray?) {
        while (list.childCount > 2) list.removeViewAt(2)
        binding.tvTitle.text = when {
            devices == null -> "Couldn't load your devices"
            devices.length() == 0 -> "No devices"
            else -> "Signed in on ${devices.length()} device(s)"
        }
        val thisDevice = DeviceInfo.deviceId(this)
        for (i in 0 until (devices?.length() ?: 0)) {
            val d = devices!!.getJSONObject(i)
            val id = d.optString("deviceId")
            list.addView(TextView(this).apply {
                setPadding(48, 24, 48, 0)
                text = "${d.optString("make")} ${d.optString("model")}".trim() +
                    (if (id == thisDevice) " (this device)" else "") +
                    "\n${d.optString("osVersion")} · app ${d.optString("appVersion")}"
            })
            if (id != thisDevice) list.addView(MaterialButton(this).apply {
                text = "Sign out"
                setOnClickListener { signOut(id) }
            })
        }
    }

    private fun signOut(deviceId: String) {
        lifecycleScope.launch {
            val code = withContext(Dispatchers.IO) {
                try {
                    val conn = (URL("$serverBase/auth/revoke-device").openConnection() as HttpURLConnection).apply {
                        requestMethod = "POST"
                        setRequestProperty("Content-Type", "application/json")
                        doOutput = true
                        connectTimeout = 15000
                        readTimeout = 15000
                    }
                    Auth.apply(conn, this@DevicesActivity)
                    try {
                        conn.outputStream.use {
                            it.write(JSONObject().put("email", email).put("device_id", deviceId).toString().toByteArray())
                        }
                        conn.responseCode.also {
                            if (it !in 200..299) SessionExpiry.handle(it, conn.errorStream?.bufferedReader()?.use { r -> r.readText() })
                        }
                    } finally {
                        conn.disconnect()
                    }
                } catch (_: Exception) { -1 }
            }
            if (code !in 200..299) {
                Snackbar.make(binding.root, "Couldn't sign that device out (error $code)", Snackbar.LENGTH_LONG).show()
            }
            load()
        }
    }
}
