/*
 * Fetches, saves and applies corrections of receipt item labels through a remote JSON service.
 * fetchCorrections and saveCorrection run on the IO dispatcher and go through post, which returns
 * the response body only on HTTP 200. Network, HTTP and parsing failures become an empty list,
 * false or null instead of an exception. applyCorrections works only in memory: it turns the
 * fetched list into lookup maps and changes matching items in place.
 */
package com.draletro.service

import android.util.Log
import com.draletro.Auth
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Client des CORRECTIONS de libellés OCR : normalisation, récupération,
 * enregistrement et application des corrections aux articles d'un ticket.
 */
object CorrectionsService {

    private const val TAG = "CorrectionsService"
    private const val BASE = "https://corrections-api.example"

    data class Correction(val storeNorm: String, val labelNorm: String, val correctedName: String)

    // ========== Normalisation ==========
    fun norm(s: String?): String = (s ?: "").trim().uppercase().replace(Regex("\\s+"), " ")

    // ========== API ==========
    suspend fun fetchCorrections(email: String): List<Correction> = withContext(Dispatchers.IO) {
        /**
         * A blank email returns an empty list without any request.
         */
        if (email.isBlank()) return@withContext emptyList()
        try {
            val raw = post("/corrections/list", JSONObject().put("email", email))
                ?: return@withContext emptyList()
            // A response without a "corrections" array gives an empty list. Entries missing
            // labelNorm or correctedName are dropped, while a blank storeNorm is kept and treated
            // as a generic correction.
            val arr = JSONObject(raw).optJSONArray("corrections") ?: JSONArray()
            (0 until arr.length()).mapNotNull { i ->
                val o = arr.optJSONObject(i) ?: return@mapNotNull null
                Correction(
                    o.optString("storeNorm", ""),
                    o.optString("labelNorm", ""),
                    o.optString("correctedName", ""),
                ).takeIf { it.labelNorm.isNotBlank() && it.correctedName.isNotBlank() }
            }
        } catch (e: Exception) { Log.e(TAG, "fetch: ${e.message}"); emptyList() }
    }

    suspend fun saveCorrection(
        email: String, store: String, rawLabel: String, correctedName: String,
    ): Boolean = withContext(Dispatchers.IO) {
        if (email.isBlank() || rawLabel.isBlank() || correctedName.isBlank()) return@withContext false
        try {
            // Success means only that post returned non-null, which happens only on HTTP 200. The
            // response body itself is ignored.
            post("/corrections/save", JSONObject()
                .put("email", email).put("store", store)
                .put("rawLabel", rawLabel).put("correctedName", correctedName)) != null
        } catch (e: Exception) { Log.e(TAG, "save: ${e.message}"); false }
    }

    /**
     * Applique les corrections sur les articles du ticket : le libellé brut
     * (rawLabel, à défaut le nom) mappe sur le nom corrigé, en
     * privilégiant une correction spécifique à cette enseigne puis une générique.
     * Le nom corrigé devient le canonicalName. Retourne le nombre d'articles modifiés.
     */
    fun applyCorrections(
        items: List<ReceiptOcrService.ReceiptItem>, store: String, corrections: List<Correction>,
    ): Int {
        if (corrections.isEmpty()) return 0
        val specific = HashMap<String, String>()   // enseigne + libellé -> nom corrigé
        val generic = HashMap<String, String>()    // libellé -> nom corrigé
        corrections.forEach { c ->
            if (c.storeNorm.isBlank()) generic[c.labelNorm] = c.correctedName
            else specific["${c.storeNorm}${'\u0001'}${c.labelNorm}"] = c.correctedName
        }
        val sKey = norm(store)
        var applied = 0
        items.forEach { it ->
            val rawLabel = norm(it.rawLabel.ifBlank { it.name })
            val corrected = specific["$sKey${'\u0001'}$rawLabel"] ?: generic[rawLabel] ?: return@forEach
            // Only items whose name actually changes are counted.
            if (corrected != it.name) { it.name = corrected; it.canonicalName = corrected; applied++ }
        }
        return applied
    }

    internal fun post(path: String, body: JSONObject): String? {
        val c = (URL("$BASE$path").openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"; setRequestProperty("Content-Type", "application/json")
            doOutput = true; connectTimeout = 12000; readTimeout = 15000
        }
        Auth.apply(c)
        return try {
            c.outputStream.use { it.write(body.toString().toByteArray()) }
            // A non-200 status is logged and returns null. The finally block disconnects on every
            // path.
            if (c.responseCode != 200) { Log.e(TAG, "$path HTTP ${c.responseCode}"); null }
            else c.inputStream.bufferedReader().readText()
        } catch (e: Exception) { Log.e(TAG, "$path: ${e.message}"); null }
        finally { c.disconnect() }
    }
}
