/*
 * Sends only the OTP target and method, without device data, to the same send-otp endpoint with
 * 15-second timeouts. It then passes the status code to showConflictDialogResponse, or calls
 * showConflictDialogError on failure, both on the main dispatcher. The exception itself is
 * dropped, so the error path gets no details.
 */
package com.draletro

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun RegisterActivity.showConflictDialogRequest(
    otpTarget: String,
    otpMethod: String,
    email: String
) {
    try {
        val body = JSONObject().apply {
            put("target", otpTarget)
            put("method", otpMethod)
        }
        val conn = (URL("https://api.shoppinglist.example/auth/send-otp").openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            setRequestProperty("Content-Type", "application/json")
            doOutput = true
            connectTimeout = 15000
            readTimeout = 15000
        }
        val code = try {
            conn.outputStream.use { it.write(body.toString().toByteArray()) }
            conn.responseCode
        } finally {
            conn.disconnect()
        }

        withContext(Dispatchers.Main) {
            showConflictDialogResponse(code, otpTarget, otpMethod, email)
        }
    } catch (_: Exception) {
        withContext(Dispatchers.Main) {
            showConflictDialogError()
        }
    }
}
