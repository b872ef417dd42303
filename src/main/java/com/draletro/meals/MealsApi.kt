/*
 * Sends meal-planner requests to a backend and returns each response body as a raw String. Every
 * public method either builds a JSONObject body and calls post, or builds a query string and calls
 * get. Both helpers open an HttpURLConnection, pass it to Auth.apply before any I/O, and turn any
 * status other than 200 into a RuntimeException holding the code and a clipped error body. Calls
 * block on network I/O, with a fixed 15-second connect timeout and a read timeout chosen per
 * endpoint.
 */
package com.draletro.meals

import com.draletro.Auth
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

/** Backend client for the meal planner calls (all under /recipes). */
object MealsApi {
    private const val BASE = "https://meals-api.example"

    fun recommend(
        email: String, ingredients: String, preferences: String, serves: Int, count: Int,
        cuisine: String = "", maxTimeMinutes: Int = 0, excludeIds: List<String> = emptyList(),
        categories: List<String> = emptyList(), staples: String = "",
        allergies: List<String> = emptyList(), calories: String = ""
    ): String {
        // Every parameter is put into the body, defaults included, so the server receives empty
        // strings, 0 and empty arrays rather than missing keys; lists go in as JSON arrays.
        return post("$BASE/recipes/recommend", JSONObject().apply {
            put("email", email); put("ingredients", ingredients); put("preferences", preferences)
            put("serves", serves); put("count", count); put("cuisine", cuisine)
            put("maxTimeMinutes", maxTimeMinutes); put("excludeIds", JSONArray(excludeIds))
            put("categories", JSONArray(categories)); put("staples", staples)
            put("allergies", JSONArray(allergies)); put("calories", calories)
        }, 60000)
    }

    fun mealplan(
        email: String, preferences: String = "", cuisine: String = "",
        maxTimeMinutes: Int = 0, people: Int = 0, allergies: List<String> = emptyList(),
        calories: String = "", variety: Boolean = true, isRegenerate: Boolean = false
    ): String {
        // Uses a 120-second read timeout, the longest in this object, against 60 seconds for
        // recommend and 30 seconds for similar.
        return post("$BASE/recipes/mealplan", JSONObject().apply {
            put("email", email); put("preferences", preferences); put("cuisine", cuisine)
            put("maxTimeMinutes", maxTimeMinutes); put("people", people)
            put("allergies", JSONArray(allergies)); put("calories", calories)
            put("variety", variety); put("isRegenerate", isRegenerate)
        }, 120000)
    }

    fun similar(recipeId: String, count: Int): String {
        return post("$BASE/recipes/similar", JSONObject().apply {
            put("recipeId", recipeId); put("count", count)
        }, 30000)
    }

    // ---- Recipe Base ----

    /** GET /recipes/staples?email= — saved staples. */
    fun getStaples(email: String): String {
        return get("$BASE/recipes/staples?email=${URLEncoder.encode(email, "UTF-8")}", 20000)
    }

    /** POST /recipes/staples — save the manual staple selection. */
    fun saveStaples(email: String, selected: List<String>, custom: List<String>): String {
        return post("$BASE/recipes/staples", JSONObject().apply {
            put("email", email); put("selected", JSONArray(selected)); put("custom", JSONArray(custom))
        }, 20000)
    }

    /** GET /recipes/bases — the recipe bases. */
    fun bases(): String = get("$BASE/recipes/bases", 30000)

    /** GET /recipes/base/{id} with optional filters. */
    fun base(
        id: String,
        cuisine: String = "",
        dietary: List<String> = emptyList(),
        sort: String = "popular"
    ): String {
        // Each filter is added only when it is non-blank or non-empty. The dietary list is joined
        // with commas and then encoded as one value, so ["vegan","gluten free"] becomes
        // dietary=vegan%2Cgluten+free. With the defaults the query string is "?sort=popular".
        val params = mutableListOf<String>()
        if (cuisine.isNotBlank()) params.add("cuisine=${URLEncoder.encode(cuisine, "UTF-8")}")
        if (dietary.isNotEmpty()) params.add("dietary=${URLEncoder.encode(dietary.joinToString(","), "UTF-8")}")
        if (sort.isNotBlank()) params.add("sort=${URLEncoder.encode(sort, "UTF-8")}")
        // When every filter is dropped, no "?" is appended, so the URL ends at the path.
        val qs = if (params.isEmpty()) "" else "?" + params.joinToString("&")
        return get("$BASE/recipes/base/${URLEncoder.encode(id, "UTF-8")}$qs", 30000)
    }

    /** GET /recipes/recipe/{id} — one recipe. */
    fun recipe(id: String): String {
        return get("$BASE/recipes/recipe/${URLEncoder.encode(id, "UTF-8")}", 30000)
    }

    // ---- Batch Cook ----

    /** GET /recipes/batch-cook?scope=&cuisine=&dietary=&sort= */
    fun batchCook(
        scope: String = "freezable",
        cuisine: String = "",
        dietary: List<String> = emptyList(),
        sort: String = "popular"
    ): String {
        // With the defaults the query string is "?scope=freezable&sort=popular". Passing a blank
        // scope and a blank sort drops those keys, and with no cuisine or dietary values the query
        // string is empty.
        val params = mutableListOf<String>()
        if (scope.isNotBlank()) params.add("scope=${URLEncoder.encode(scope, "UTF-8")}")
        if (cuisine.isNotBlank()) params.add("cuisine=${URLEncoder.encode(cuisine, "UTF-8")}")
        if (dietary.isNotEmpty()) params.add("dietary=${URLEncoder.encode(dietary.joinToString(","), "UTF-8")}")
        if (sort.isNotBlank()) params.add("sort=${URLEncoder.encode(sort, "UTF-8")}")
        val qs = if (params.isEmpty()) "" else "?" + params.joinToString("&")
        return get("$BASE/recipes/batch-cook$qs", 30000)
    }

    /** GET /recipes/batch-cook/{id} */
    fun batchCookDetail(id: String): String =
        get("$BASE/recipes/batch-cook/${URLEncoder.encode(id, "UTF-8")}", 30000)

    private fun get(urlStr: String, readTimeoutMs: Int): String {
        val conn = (URL(urlStr).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            // Apart from the HTTP method, this setup matches post, except that doOutput is left
            // off because a GET carries no body.
            setRequestProperty("Content-Type", "application/json")
            connectTimeout = 15000
            readTimeout = readTimeoutMs
        }
        Auth.apply(conn)
        try {
            // Reading responseCode sends the request and waits for the status line, bounded by the
            // connect and read timeouts.
            val code = conn.responseCode
            if (code != 200) {
                // The error stream can be null, so the null-safe chain falls back to "(no body)".
                // The exception text is cut to 300 characters.
                val msg = conn.errorStream?.bufferedReader()?.use { it.readText() } ?: "(no body)"
                throw RuntimeException("staples HTTP $code: ${msg.take(300)}")
            }
            // The finally disconnects after the whole body has been read into the string.
            return conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            // Runs on both the success path and the exception path, so the connection is released
            // either way.
            conn.disconnect()
        }
    }

    private fun post(urlStr: String, body: JSONObject, readTimeoutMs: Int): String {
        val conn = (URL(urlStr).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            setRequestProperty("Content-Type", "application/json")
            // Must be true before outputStream is requested, otherwise the request body cannot be
            // written.
            doOutput = true
            connectTimeout = 15000
            readTimeout = readTimeoutMs
        }
        Auth.apply(conn)
        try {
            // The JSON body is written as UTF-8 and the stream is closed before responseCode is
            // read. Reading the status first would commit the request without its body.
            conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            val code = conn.responseCode
            if (code != 200) {
                val msg = conn.errorStream?.bufferedReader()?.use { it.readText() } ?: "(no body)"
                // Same error handling as get, except the server's error text is cut to 600
                // characters instead of 300.
                throw RuntimeException("recipes HTTP $code: ${msg.take(600)}")
            }
            return conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }
}
