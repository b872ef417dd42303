package com.draletro

/** The words of the usage meters, per capped feature. */
object UsageCopy {

    /** The capped features a usage status keeps, in this order. */
    val KEYS = listOf("receipts", "scan_list", "spend_insights", "meal_plan", "meal_prep")

    /** The bold start of the meter line, e.g. "2 of 3". */
    fun meterCount(remaining: Int, limit: Int): String = "$remaining of $limit"

    /** The rest of the meter line, e.g. " left this week · resets in 4 days". */
    fun meterTail(key: String, resetsInDays: Int, showReset: Boolean): String =
        " left this week" + if (showReset) " · resets in ${if (resetsInDays == 1) "1 day" else "$resetsInDays days"}" else ""
}
