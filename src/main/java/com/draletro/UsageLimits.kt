package com.draletro

import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Data model + network for the per-feature usage meters.
 *
 * Caching is stale-while-revalidate with a short TTL: the cached copy is
 * served instantly while a background fetch of /limits/status refreshes
 * it, and reads outside the TTL refetch. Network/parse errors and non-2xx
 * responses keep the prior data.
 */
object UsageLimits {
    private const val SERVER_BASE = "https://usage-server.example"

    // How long a fetched status is trusted before a read triggers a fresh
    // pull, so that several reads in a row share a single request.
    private const val MIN_REFRESH_INTERVAL_MS = 45_000L

    // The AI-run gate reads the same shared cache, but ignores copies older
    // than this.
    private const val GATE_MAX_AGE_MS = 300_000L

    @Volatile
    private var cache: UsageStatus? = null
    @Volatile
    private var fetchedAt = 0L

    fun cached(): UsageStatus? = cache

    fun cachedForGate(): UsageStatus? {
        val c = cache ?: return null
        // Age is measured on elapsedRealtime, so wall-clock changes do not affect it. fetchedAt
        // only moves on a parsed fetch, so failed refreshes let this copy age out after 5 minutes.
        if (SystemClock.elapsedRealtime() - fetchedAt > GATE_MAX_AGE_MS) return null
        return c
    }

    fun clear() {
        cache = null
        fetchedAt = 0L
    }

    // Stale-while-revalidate read. Invoke `onResult` with the cached copy
    // immediately (possibly null), then again once the refresh resolves
    // with a non-null status.
    fun load(owner: LifecycleOwner, context: Context, onResult: (UsageStatus?) -> Unit) {
        // Runs synchronously on the caller's thread before any fetch, and may pass null. The
        // second call can carry the same object when the cache is still fresh.
        onResult(cache)
        owner.lifecycleScope.launch {
            // A null refresh result (signed out, error, bad body) produces no second callback.
            refresh(context)?.let { onResult(it) }
        }
    }

    // Returns the cached copy while it is fresh (unless `force`), otherwise
    // fetches the status on the IO dispatcher. Returns null when signed out,
    // on a non-2xx response or on any error; only a parsed status replaces
    // the cache.
    suspend fun refresh(context: Context, force: Boolean = false): UsageStatus? {
        val app = context.applicationContext
        if (!force) {
            val c = cache
            // Within 45 s of the last successful fetch, no request is made.
            if (c != null && SystemClock.elapsedRealtime() - fetchedAt < MIN_REFRESH_INTERVAL_MS) {
                return c
            }
        }
        return withContext(Dispatchers.IO) {
            // With blank credentials, no request is sent and the cache is left as it is.
            if (Auth.get(app).isBlank()) return@withContext null
            var conn: HttpURLConnection? = null
            try {
                val url = URL("$SERVER_BASE/limits/status")
                conn = (url.openConnection() as HttpURLConnection).apply {
                    requestMethod = "GET"
                    connectTimeout = 10_000
                    readTimeout = 12_000
                }
                Auth.apply(conn, app)
                val raw = if (conn.responseCode in 200..299) {
                    conn.inputStream.bufferedReader().use { it.readText() }
                } else {
                    // Drain and discard the error body.
                    try {
                        // Failures while reading the error body are ignored; the result stays null
                        // either way.
                        conn.errorStream?.bufferedReader()?.use { it.readText() }
                    } catch (_: Exception) {
                    }
                    null
                }
                // Malformed JSON throws into the catch below. A null from parse leaves the cache
                // untouched.
                val parsed = raw?.let { parse(JSONObject(it)) }
                if (parsed != null) {
                    cache = parsed
                    fetchedAt = SystemClock.elapsedRealtime()
                }
                parsed
            } catch (_: Exception) {
                // Keep the prior data.
                null
            } finally {
                // A failure while disconnecting must not replace the value already being returned.
                try { conn?.disconnect() } catch (_: Exception) {}
            }
        }
    }

    // Refetches regardless of the cache age and passes the result on.
    fun forceReload(owner: LifecycleOwner, context: Context, onResult: (UsageStatus?) -> Unit = {}) {
        owner.lifecycleScope.launch {
            // Unlike load, onResult is called even when the result is null.
            val usage = refresh(context, force = true)
            onResult(usage)
        }
    }

    /**
     * A forced refetch with no callback, so updating the cache is its only effect.
     */
    fun bump(owner: LifecycleOwner, context: Context) {
        forceReload(owner, context)
    }

    private fun parse(o: JSONObject): UsageStatus? {
        // A body without ok=true or a features object is rejected, which keeps the prior cache.
        if (!o.optBoolean("ok", false)) return null
        val features = o.optJSONObject("features") ?: return null
        val unlimited = o.optBoolean("unlimited", false)
        val window = if (o.isNull("window")) null
            else o.optJSONObject("window")?.intOrNull("resetsInDays")
        val map = LinkedHashMap<String, FeatureUsage>()
        // Only known keys are kept, in UsageCopy.KEYS order, which LinkedHashMap preserves; other
        // keys are dropped.
        for (key in UsageCopy.KEYS) {
            val f = features.optJSONObject(key) ?: continue
            map[key] = FeatureUsage(
                key = key,
                limit = f.intOrNull("limit"),
                used = f.intOrNull("used"),
                remaining = f.intOrNull("remaining"),
                unlimited = f.optBoolean("unlimited", unlimited),
                resetsInDays = f.intOrNull("resetsInDays"),
            )
        }
        return UsageStatus(
            accountType = o.optString("account_type", "lite"),
            unlimited = unlimited,
            trialMode = o.optBoolean("trial_mode", false),
            resetsInDays = window,
            features = map,
        )
    }

    private fun JSONObject.intOrNull(field: String): Int? {
        if (isNull(field)) return null
        val v = opt(field)
        // Non-numeric values such as the string "3" give null, and fractions truncate, so 2.9
        // becomes 2.
        return (v as? Number)?.toInt()
    }
}
