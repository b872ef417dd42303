/*
 * Turns a receipts JSON body into Receipt and Line objects, writes them back in the same shape,
 * and derives spend summaries from the parsed list. Scanned timestamps go through parseDate, which
 * backs Receipt.date; byMonth and itemGroups use it to place or drop each receipt. storeTotals and
 * storeVisits merge store names that differ only by case or surrounding spaces. topItems merges
 * items by canonical name. The formatters are shared fields of this object, so every call reuses
 * the same SimpleDateFormat instances.
 */
package com.draletro

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

/**
 * Helpers that parse receipt JSON and derive the spend analytics
 * (monthly totals, item price history, store splits).
 */
object SpendData {

    // Only the first 19 characters ("yyyy-MM-ddTHH:mm:ss") are parsed, as UTC.
    private val isoParser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply {
        // Pinning UTC means the same timestamp string always maps to the same instant, whatever
        // the device zone.
        timeZone = TimeZone.getTimeZone("UTC")
    }

    fun parseDate(raw: String): Date? {
        // Trimming to 19 characters drops fractional seconds and any zone suffix, so both
        // "...T10:15:00" and "...T10:15:00.123Z" parse. Blank or malformed text makes parse throw,
        // and the catch turns that into null.
        return try { isoParser.parse(raw.take(19)) } catch (e: Exception) { null }
    }

    /** "24 Jul 2026" or "" when unparseable. */
    fun shortDate(raw: String): String =
        parseDate(raw)?.let { dayShort.format(it) } ?: ""

    /**
     * These formatters have no zone set, so labels are rendered in the default zone, unlike
     * isoParser.
     */
    private val monthFull = SimpleDateFormat("MMMM yyyy", Locale.UK)
    private val monthShort = SimpleDateFormat("MMM", Locale.UK)
    private val dayShort = SimpleDateFormat("d MMM yyyy", Locale.UK)

    /** Formats an amount with two decimals, e.g. "12.34". */
    fun money(v: Double): String = String.format(Locale.UK, "%.2f", v)

    /**
     * One receipt line. canonicalName is the grouping key for itemGroups and topItems, and
     * receiptFromJson fills it from name when blank.
     */
    data class Line(
        val name: String,
        val canonicalName: String,
        val unitPrice: Double,
        val total: Double,
        val displayLabel: String? = null,
        val isCustom: Boolean = false,
        val chain: String? = null,
        val truncatedNorm: String? = null,
        val id: Int = 0,
    ) {
        /** The display label when set and not blank, otherwise the name. */
        val shownName: String get() = displayLabel?.ifBlank { null } ?: name
    }

    /**
     * A scanned receipt. total is the receipt's own figure, which the analytics sum; it is not
     * recomputed from items.
     */
    data class Receipt(
        val id: Int,
        val store: String,
        val listName: String,
        val total: Double,
        val currency: String,
        val scannedAt: String,
        val items: List<Line>,
        val hasImage: Boolean = false,
    ) {
        /**
         * Parsed again on every read, and null when scannedAt cannot be parsed, which excludes the
         * receipt from byMonth and itemGroups.
         */
        val date: Date? get() = parseDate(scannedAt)
    }

    data class MonthBucket(
        val year: Int,
        val month: Int,          // 0-based, Calendar.MONTH
        val fullLabel: String,   // "July 2026"
        val shortLabel: String,  // "Jul"
        val total: Double,
        val receipts: List<Receipt>,
    )

    /** One purchase of one item, used for the per-item price history. */
    data class Occurrence(
        val date: Date,
        val unitPrice: Double,
        val store: String,
    )

    /**
     * Parses a {"receipts": [...]} JSON body into receipts. Missing fields
     * fall back to defaults.
     */
    fun parseReceipts(json: String): List<Receipt> {
        /**
         * A body without a "receipts" array yields an empty list. Malformed JSON still throws from
         * the JSONObject constructor.
         */
        val arr = JSONObject(json).optJSONArray("receipts") ?: JSONArray()
        val out = ArrayList<Receipt>()
        for (i in 0 until arr.length()) {
            // Non-object entries are skipped, so the output may be shorter than the array.
            val r = arr.optJSONObject(i) ?: continue
            out.add(receiptFromJson(r))
        }
        return out
    }

    private fun receiptFromJson(r: JSONObject): Receipt {
        val itemsArr = r.optJSONArray("items") ?: JSONArray()
        val items = ArrayList<Line>()
        for (j in 0 until itemsArr.length()) {
            val it = itemsArr.optJSONObject(j) ?: continue
            items.add(
                Line(
                    name = it.optString("name", ""),
                    canonicalName = it.optString("canonicalName", "").ifBlank { it.optString("name", "") },
                    unitPrice = it.optDouble("unitPrice", 0.0),
                    total = it.optDouble("total", 0.0),
                    displayLabel = it.optString("displayLabel", it.optString("display_label", "")).ifBlank { null },
                    isCustom = it.optBoolean("isCustom", it.optBoolean("is_custom", false)),
                    chain = it.optString("chain", "").ifBlank { null },
                    truncatedNorm = it.optString("truncatedNorm", it.optString("truncated_norm", "")).ifBlank { null },
                    id = it.optInt("id", 0),
                )
            )
        }
        return Receipt(
            id = r.optInt("id", 0),
            store = r.optString("store", ""),
            listName = r.optString("listName", ""),
            total = r.optDouble("total", 0.0),
            currency = r.optString("currency", "GBP"),
            scannedAt = r.optString("scannedAt", ""),
            items = items,
            hasImage = r.optBoolean("hasImage", false),
        )
    }

    /** Serialises receipts back to the JSON shape parseReceipts reads. */
    fun receiptsToJson(list: List<Receipt>): String {
        val arr = JSONArray()
        for (r in list) {
            val items = JSONArray()
            for (it in r.items) {
                items.put(JSONObject().apply {
                    put("name", it.name)
                    put("canonicalName", it.canonicalName)
                    put("unitPrice", it.unitPrice)
                    put("total", it.total)
                    // Null optionals are written as "", which receiptFromJson reads back as null
                    // through ifBlank, so a round trip keeps them null.
                    put("displayLabel", it.displayLabel ?: "")
                    put("isCustom", it.isCustom)
                    put("chain", it.chain ?: "")
                    put("truncatedNorm", it.truncatedNorm ?: "")
                    put("id", it.id)
                })
            }
            arr.put(JSONObject().apply {
                put("id", r.id)
                put("store", r.store)
                put("listName", r.listName)
                put("total", r.total)
                put("currency", r.currency)
                put("scannedAt", r.scannedAt)
                put("hasImage", r.hasImage)
                put("items", items)
            })
        }
        return JSONObject().apply { put("receipts", arr) }.toString()
    }

    /**
     * Groups receipts by calendar month, newest first, so index 0 is the
     * most recent month. Receipts without a parseable date are skipped.
     */
    fun byMonth(receipts: List<Receipt>): List<MonthBucket> {
        val cal = Calendar.getInstance()
        val buckets = LinkedHashMap<String, MutableList<Receipt>>()
        // Undated receipts sort as 0L, which puts them last; the loop then skips them.
        val ordered = receipts.sortedByDescending { it.date?.time ?: 0L }
        for (r in ordered) {
            val d = r.date ?: continue
            cal.time = d
            // Year and month from Calendar.getInstance() follow the default zone. Months are
            // 0-based, so July 2026 gives key "2026-6".
            val key = "${cal.get(Calendar.YEAR)}-${cal.get(Calendar.MONTH)}"
            // LinkedHashMap keeps first-insertion order, and receipts arrive newest first, so
            // buckets come out newest month first.
            buckets.getOrPut(key) { mutableListOf() }.add(r)
        }
        return buckets.values.map { list ->
            val d = list.first().date!!
            cal.time = d
            MonthBucket(
                year = cal.get(Calendar.YEAR),
                month = cal.get(Calendar.MONTH),
                fullLabel = monthFull.format(d),
                shortLabel = monthShort.format(d),
                total = list.sumOf { it.total },
                receipts = list,
            )
        }
    }

    /**
     * Per-item purchase history keyed by the trimmed canonicalName, falling
     * back to the trimmed name when canonicalName is blank.
     */
    fun itemGroups(receipts: List<Receipt>): Map<String, List<Occurrence>> {
        val groups = LinkedHashMap<String, MutableList<Occurrence>>()
        for (r in receipts) {
            val d = r.date ?: continue
            for (it in r.items) {
                // Item keys are trimmed but stay case-sensitive, so "Milk" and "milk" form
                // separate groups.
                val key = it.canonicalName.trim().ifBlank { it.name.trim() }
                if (key.isBlank()) continue
                // Occurrences keep the order of the receipts passed in and are not sorted by date.
                groups.getOrPut(key) { mutableListOf() }.add(
                    Occurrence(d, it.unitPrice, r.store)
                )
            }
        }
        return groups
    }

    /** Total spend per store, descending. */
    fun storeTotals(receipts: List<Receipt>): List<Pair<String, Double>> {
        val m = LinkedHashMap<String, Double>()
        val display = LinkedHashMap<String, String>()
        for (r in receipts) {
            // A blank store counts as "Unknown".
            val store = r.store.ifBlank { "Unknown" }
            // Stores are merged on trimmed, lowercased names. For example, "Tesco " with 10.0 and
            // "tesco" with 5.0 give one entry ("Tesco ", 15.0), keeping the first spelling seen.
            val key = store.trim().lowercase()
            display.putIfAbsent(key, store)
            m[key] = (m[key] ?: 0.0) + r.total
        }
        // The sort is stable, so stores with equal totals keep their first-seen order.
        return m.entries.sortedByDescending { it.value }
            .map { (k, v) -> (display[k] ?: k) to v }
    }

    /** Items ranked by cumulative spend, descending. */
    fun topItems(receipts: List<Receipt>): List<Pair<String, Double>> {
        val m = LinkedHashMap<String, Double>()
        // Unlike itemGroups, undated receipts count here. Each line adds its total, not its
        // unitPrice.
        for (r in receipts) {
            for (it in r.items) {
                val key = it.canonicalName.trim().ifBlank { it.name.trim() }
                if (key.isBlank()) continue
                m[key] = (m[key] ?: 0.0) + it.total
            }
        }
        return m.entries.sortedByDescending { it.value }
            .map { it.key to it.value }
    }

    /** Number of receipts per store, descending. */
    fun storeVisits(receipts: List<Receipt>): List<Pair<String, Int>> {
        val m = LinkedHashMap<String, Int>()
        val display = LinkedHashMap<String, String>()
        for (r in receipts) {
            val store = r.store.ifBlank { "Unknown" }
            val key = store.trim().lowercase()
            display.putIfAbsent(key, store)
            // The count goes up once per receipt, whatever its items or total.
            m[key] = (m[key] ?: 0) + 1
        }
        return m.entries.sortedByDescending { it.value }
            .map { (k, v) -> (display[k] ?: k) to v }
    }
}
