/*
 * Sorts shopping item names into Category display names by asking a remote language-model
 * endpoint. categoriseItems splits the names into groups of 50. For each group it builds a
 * numbered prompt, posts it as a streamed request, joins the streamed text pieces and parses the
 * resulting JSON object into a name-to-category map. Unknown categories, missing items and failed
 * groups all fall back to "General", but AUTH and LIMIT failures end the loop and reach the
 * caller.
 */
package com.draletro.service

import android.util.Log
import com.draletro.Auth
import com.draletro.model.Category
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

object AiCategoryService {

    private const val TAG  = "AiCategoryService"
    private const val MODEL = "claude-sonnet-4-6"
    private const val API_URL   = "https://proxy.example/v1/messages"

    /**
     * Items per request; with 120 names the loop makes three calls of 50, 50 and 20.
     */
    private const val CHUNK_SIZE = 50

    /**
     * Display names, not enum constants, are what the prompt offers and what parseResponse
     * accepts.
     */
    private val validCategories = Category.values().map { it.displayName }

    suspend fun categoriseItems(
        itemNames: List<String>,
        userEmail: String = ""
    ): Map<String, String> {
        // Returns before switching threads, so an empty list makes no network call.
        if (itemNames.isEmpty()) return emptyMap()

        return withContext(Dispatchers.IO) {
            val allResults = mutableMapOf<String, String>()
            val chunks = itemNames.chunked(CHUNK_SIZE)

            for (chunk in chunks) {
                try {
                    val prompt = buildPrompt(chunk)
                    val responseText = callAnthropicApi(prompt, userEmail)
                    allResults.putAll(parseResponse(responseText, chunk))
                } catch (e: AiFailure) {
                    Log.e(TAG, "categorisation chunk of ${chunk.size} failed [${e.kind}]: ${e.detail}")
                    // Every item in the failed group gets "General"; for AUTH or LIMIT the
                    // exception then leaves the function, so the map built so far is not returned.
                    chunk.forEach { allResults[it] = "General" }
                    // Auth and limit failures are passed on to the caller.
                    if (e.kind == AiFailureKind.AUTH || e.kind == AiFailureKind.LIMIT) throw e
                } catch (e: Exception) {
                    // Any other exception, such as a timeout, affects only this group, and later
                    // groups still run.
                    Log.e(TAG, "AI categorisation failed for a chunk of ${chunk.size}", e)
                    chunk.forEach { allResults[it] = "General" }
                }
            }

            allResults
        }
    }

    private fun buildPrompt(itemNames: List<String>): String {
        val categoryList = validCategories.joinToString(", ")
        // Numbers items from 1, so ["Milk", "Eggs"] becomes "1. Milk" and "2. Eggs" on separate
        // lines.
        val itemList = itemNames.mapIndexed { i, name -> "${i + 1}. $name" }.joinToString("\n")

        return """
You are a shopping list assistant. Categorise each item into exactly one of these categories:
$categoryList

Items to categorise:
$itemList

Respond ONLY with a JSON object mapping each item name to its category. Example:
{"Milk": "Dairy", "Apples": "Produce", "Shampoo": "Personal Care"}

Rules:
- Use ONLY the category names listed above, exactly as written
- Every item must have a category
- If unsure, use "General"
        """.trimIndent()
    }

    private fun callAnthropicApi(prompt: String, userEmail: String): String {
        val url = URL(API_URL)
        val conn = url.openConnection() as HttpURLConnection

        conn.requestMethod = "POST"
        conn.setRequestProperty("Content-Type", "application/json")
        conn.setRequestProperty("anthropic-version", "2023-06-01")
        conn.setRequestProperty("Accept", "text/event-stream")
        conn.setRequestProperty("x-pantry-feature", "auto_categorise")
        // The header is sent only for a non-blank value, so the default "" omits it.
        if (userEmail.isNotBlank()) conn.setRequestProperty("x-pantry-email", userEmail)
        conn.doOutput = true
        conn.connectTimeout = 15_000
        conn.readTimeout = 30_000
        Auth.apply(conn)

        val body = JSONObject().apply {
            put("model", MODEL)
            put("max_tokens", 1600)
            // Streaming is requested, which is why the reply is read below as event lines rather
            // than as one JSON document.
            put("stream", true)
            put("messages", JSONArray().apply {
                put(JSONObject().apply {
                    put("role", "user")
                    put("content", prompt)
                })
            })
        }

        try {
            conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }

            // Reading responseCode sends the request and blocks until the status arrives, within
            // the 15 s connect and 30 s read timeouts.
            val code = conn.responseCode
            if (code != HttpURLConnection.HTTP_OK) {
                // The error body may be absent, so fallback text is used; fromHttp maps 401 to
                // AUTH, 429 to LIMIT and 503 to UNAVAILABLE.
                val err = conn.errorStream?.bufferedReader()?.use { it.readText() } ?: "Unknown error"
                Log.e(TAG, "API error $code: $err")
                throw AiFailure.fromHttp(code, err)
            }

            // The reply is a server-sent event stream; collect the text deltas.
            val result = StringBuilder()
            conn.inputStream.bufferedReader().use { reader ->
                reader.lineSequence().forEach { line ->
                    if (line.startsWith("data: ")) {
                        val data = line.removePrefix("data: ").trim()
                        if (data.isEmpty() || data == "[DONE]") return@forEach
                        try {
                            val event = JSONObject(data)
                            // Only text_delta pieces inside content_block_delta events are kept;
                            // other events and unparseable lines are skipped, so a stream with no
                            // text yields "".
                            if (event.optString("type") == "content_block_delta") {
                                val delta = event.optJSONObject("delta")
                                if (delta?.optString("type") == "text_delta") {
                                    result.append(delta.optString("text"))
                                }
                            }
                        } catch (_: Exception) { }
                    }
                }
            }
            return result.toString()
        } finally {
            // Runs on success and on any throw, releasing the connection.
            conn.disconnect()
        }
    }

    private fun parseResponse(responseText: String, itemNames: List<String>): Map<String, String> {
        return try {
            // Strips markdown code fences that may wrap the JSON.
            val cleaned = responseText.replace("```json", "").replace("```", "").trim()
            val json = JSONObject(cleaned)
            val result = mutableMapOf<String, String>()
            for (name in itemNames) {
                // Lookup is by exact item name, so "milk" in the reply does not match "Milk" and
                // that item gets "General".
                val category = if (json.has(name)) json.getString(name) else "General"
                result[name] = if (category in validCategories) category else "General"
            }
            result
        } catch (e: Exception) {
            Log.e(TAG, "Failed to parse AI response: $responseText", e)
            // Unparseable text, including "", maps every item in the group to "General" instead of
            // throwing.
            itemNames.associateWith { "General" }
        }
    }
}
