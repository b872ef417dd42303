package com.draletro

/** The words of the usage meters, chips and door cards, per capped feature. */
object UsageCopy {

    /** The capped features a usage status keeps, in this order. */
    val KEYS = listOf("receipts", "scan_list", "spend_insights", "meal_plan", "meal_prep")

    /** What the uses of [key] are called, e.g. "meal plans". */
    fun noun(key: String): String = when (key) {
        "receipts" -> "receipt scans"
        "scan_list" -> "list scans"
        "spend_insights" -> "insight questions"
        "meal_plan" -> "meal plans"
        "meal_prep" -> "scale-ups"
        else -> "uses"
    }

    fun days(n: Int): String = if (n == 1) "1 day" else "$n days"

    /** The bold start of the meter line, e.g. "2 of 3". */
    fun meterCount(remaining: Int, limit: Int): String = "$remaining of $limit"

    /** The rest of the meter line, e.g. " meal plans left this week · resets in 4 days". */
    fun meterTail(key: String, resetsInDays: Int, showReset: Boolean): String =
        " ${noun(key)} left this week" + if (showReset) " · resets in ${days(resetsInDays)}" else ""

    /** The chip on a feature's card: "2/3 left", or when to come back once none are left. */
    fun chip(remaining: Int, limit: Int, resetsInDays: Int): String =
        if (remaining > 0) "$remaining/$limit left" else "Back in ${days(resetsInDays)}"

    fun doorTitle(key: String): String = "You've used this week's ${noun(key)}"

    fun doorBody(usage: FeatureUsage): String =
        "All ${usage.limit} ${noun(usage.key)} are used. They reset in ${days(usage.resetsInDays ?: 7)}."
}
