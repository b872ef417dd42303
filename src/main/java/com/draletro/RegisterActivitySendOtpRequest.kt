/*
 * Posts the OTP target, method and device details as JSON to the send-otp endpoint, then passes
 * the status code to sendOtpResponse, or any exception to sendOtpError, on the main dispatcher.
 * The other registration fields are not sent; they only pass through so the response handler can
 * forward them.
 */
package com.draletro

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun RegisterActivity.sendOtpRequest(
    otpTarget: String,
    otpMethod: String,
    firstName: String,
    surname: String,
    email: String,
    phone: String,
    countryCode: String
) {
    try {
        val body = JSONObject().apply {
            put("target", otpTarget)
            put("method", otpMethod)
            put("device", DeviceInfo.json(this@sendOtpRequest))
        }

        val conn = (URL("https://api.shoppinglist.example/auth/send-otp").openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            setRequestProperty("Content-Type", "application/json")
            doOutput = true
            connectTimeout = 30000
            readTimeout = 30000
        }
        val responseCode = try {
            conn.outputStream.use { it.write(body.toString().toByteArray()) }
            conn.responseCode
        } finally {
            conn.disconnect()
        }

        withContext(Dispatchers.Main) {
            sendOtpResponse(responseCode, otpTarget, otpMethod, firstName, surname, email, phone, countryCode)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            sendOtpError(e)
        }
    }
}
