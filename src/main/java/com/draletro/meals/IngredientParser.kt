package com.draletro.meals

/**
 * Splits a free-text ingredient string into (Item, Quantity) and merges duplicate
 * ingredients across selected meals.
 *
 * Pure logic, no Android dependencies.
 */
object IngredientParser {

    private const val NUM = """~?(?:\d+(?:[.,]\d+)?(?:\s*/\s*\d+)?[¼½¾⅓⅔]?|[¼½¾⅓⅔])"""

    private val UNIT_WORDS = setOf(
        "g", "kg", "mg", "ml", "l", "cl", "litre", "litres", "liter", "liters",
        "oz", "lb", "lbs", "tsp", "tsps", "tbsp", "tbsps", "tbs",
        "cup", "cups", "clove", "cloves", "pinch", "pinches", "handful", "handfuls",
        "can", "cans", "tin", "tins", "pack", "packs", "packet", "packets",
        "bunch", "bunches", "slice", "slices", "sprig", "sprigs", "stick", "sticks",
        "knob", "knobs", "dash", "dashes", "punnet", "punnets", "jar", "jars",
        "bottle", "bottles", "sheet", "sheets", "piece", "pieces", "head", "heads",
        "fillet", "fillets", "rasher", "rashers", "strip", "strips",
        "ball", "balls", "bulb", "bulbs"
    )

    internal val FRACTIONS = mapOf("¼" to 0.25, "½" to 0.5, "¾" to 0.75, "⅓" to 1.0 / 3, "⅔" to 2.0 / 3)

    private val ATTACH_UNITS = setOf("g", "kg", "mg", "ml", "l", "cl", "oz", "lb", "lbs")

    /**
     * If the word after the number is not a known unit, the match is rejected and CASE_B applies:
     * "2 large eggs" becomes ("Large eggs", "2").
     */
    private val CASE_A = Regex("^($NUM)\\s*([a-zA-Z.]+)\\s+(.+)$")
    private val CASE_B = Regex("^($NUM)\\s+(.+)$")
    private val TASTE_NOTE = Regex("""\s*\(\+?\s*to taste\)\s*$""", RegexOption.IGNORE_CASE)

    fun splitQuantity(raw: String): Pair<String, String> {
        var s = raw.trim().removePrefix("•").removePrefix("-").trim()
        if (s.isEmpty()) return Pair(raw.trim(), "")

        var taste = ""
        // The taste note is removed before matching so it stays out of the item name, then added
        // back to the quantity.
        TASTE_NOTE.find(s)?.let { m ->
            taste = "to taste"
            s = s.removeRange(m.range).trim()
        }

        // A colon at index 0 is ignored, and "Name: rest" is used only when the rest contains a
        // digit.
        s.indexOf(':').takeIf { it > 0 }?.let {
            val name = s.substring(0, it).trim()
            val rest = s.substring(it + 1).trim()
            if (name.isNotBlank() && rest.any(Char::isDigit)) {
                return Pair(capitalise(name), withNote(rest, taste))
            }
        }

        CASE_A.find(s)?.let { m ->
            val num = m.groupValues[1].trim()
            // A trailing dot is dropped so "tbsp." matches "tbsp".
            val unit = m.groupValues[2].trim().trimEnd('.').lowercase()
            val name = m.groupValues[3].trim()
            if (unit in UNIT_WORDS && name.isNotBlank()) {
                return Pair(capitalise(name), withNote(formatQty(num, unit), taste))
            }
        }

        CASE_B.find(s)?.let { m ->
            val name = m.groupValues[2].trim()
            if (name.isNotBlank()) {
                return Pair(capitalise(name), withNote(m.groupValues[1].trim(), taste))
            }
        }

        return Pair(capitalise(s), taste)
    }

    private fun withNote(qty: String, note: String): String = when {
        note.isBlank() -> qty
        qty.isBlank() -> note
        else -> "$qty (+ $note)"
    }

    // qty parsing for merging

    private data class ParsedQuantity(
        val num: Double,
        val unit: String,   // e.g. "g", "ml", "" for plain count
        val display: String, // readable string to show when this wins
        val cat: String      // "mass", "volume", "count", "other"
    )

    private fun parse(qty: String): ParsedQuantity? {
        val s = qty.trim()
        if (s.isEmpty()) return null
        /**
         * Only the leading number (a slash fraction counts, so "3/4" is 0.75, and so does a vulgar
         * fraction alone or after it, so "1½" is 1.5) and the letters right after it are read;
         * anything later is ignored.
         */
        val m = Regex("^~?(?:([0-9]+(?:[.,][0-9]+)?)(?:\\s*/\\s*([0-9]+))?)?([¼½¾⅓⅔])?\\s*([a-zA-Z]*)").find(s)
            ?.takeIf { it.groupValues[1].isNotEmpty() || it.groupValues[3].isNotEmpty() } ?: return null
        /**
         * A decimal comma is accepted, so "1,5" reads as 1.5.
         */
        val whole = if (m.groupValues[1].isEmpty()) 0.0 else m.groupValues[1].replace(',', '.').toDoubleOrNull() ?: return null
        val ratio = if (m.groupValues[2].isEmpty()) whole else whole / (m.groupValues[2].toDoubleOrNull() ?: return null)
        val num = ratio + (FRACTIONS[m.groupValues[3]] ?: 0.0)
        val unit = m.groupValues[4].lowercase()
        val cat = when (unit) {
            "g", "kg", "mg" -> "mass"
            "ml", "l", "cl", "liter", "liters", "litre", "litres" -> "volume"
            "" -> "count"
            else -> "other"
        }
        return ParsedQuantity(num, unit, s, cat)
    }

    private fun grams(q: ParsedQuantity): Double = when (q.unit) {
        "kg" -> q.num * 1000
        "mg" -> q.num / 1000
        else -> q.num
    }

    private fun millilitres(q: ParsedQuantity): Double = when (q.unit) {
        "l", "liter", "liters", "litre", "litres" -> q.num * 1000
        "cl" -> q.num * 10
        else -> q.num
    }

    /**
     * Keep the larger of two quantities. If only one parses, keep that one; if neither
     * parses, keep the first unless it is blank. Incomparable quantities keep the first.
     */
    fun maxQuantity(a: String, b: String): String {
        val qa = parse(a)
        val qb = parse(b)
        // When neither side parses, the first is kept unless it is blank, so a blank never
        // replaces text.
        if (qa == null) return if (qb == null && a.isNotBlank()) a else b
        if (qb == null) return a

        // A bare count of 1 or less yields to a measured amount, so "1" against "200g" keeps
        // "200g"; a larger count such as "2" falls through and is kept as the first value.
        if (qa.cat == "count" && qb.cat != "count" && qa.num <= 1) return qb.display
        if (qb.cat == "count" && qa.cat != "count" && qb.num <= 1) return qa.display

        if (qa.cat == "mass" && qb.cat == "mass")
            // Compared in grams, so "1kg" (1000) beats "500g" (500); on a tie the first wins.
            return if (grams(qb) > grams(qa)) qb.display else qa.display
        if (qa.cat == "volume" && qb.cat == "volume")
            return if (millilitres(qb) > millilitres(qa)) qb.display else qa.display
        if (qa.unit == qb.unit)
            return if (qb.num > qa.num) qb.display else qa.display

        // Different categories or units cannot be compared, so the earlier quantity stays.
        return a
    }

    /**
     * Split every raw ingredient into (Item, Quantity), then merge duplicate items across
     * meals (case-insensitive, whitespace-collapsed). Keeps first-seen item capitalisation.
     */
    fun parseAndMerge(rawItems: List<String>): List<Pair<String, String>> {
        // Insertion order keeps items in the order first seen.
        val merged = LinkedHashMap<String, Pair<String, String>>()
        for (raw in rawItems.map { it.trim() }.filter { it.isNotBlank() }) {
            val (item, qty) = splitQuantity(raw)
            if (item.isBlank()) continue
            val key = item.lowercase().replace(Regex("\\s+"), " ").trim()
            val existing = merged[key]
            merged[key] = when {
                existing == null -> Pair(item, qty)
                else -> Pair(existing.first, maxQuantity(existing.second, qty))
            }
        }
        return merged.values.toList()
    }

    /** Combine number + unit into a compact display string ("250g", "2 tbsps"). */
    private fun formatQty(num: String, unit: String): String =
        if (unit in ATTACH_UNITS) "$num$unit" else "$num $unit"

    /** Capitalise the first letter only. */
    private fun capitalise(s: String): String =
        s.trim().replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
}
