/*
 * Fixed grocery categories, each pairing a display label with an emoji.
 */
package com.draletro.model

enum class Category(val displayName: String, val emoji: String) {
    GENERAL("General", "🛒"),
    PRODUCE("Produce", "🥦"),
    DAIRY("Dairy", "🥛"),
    MEAT("Meat & Fish", "🥩"),
    BAKERY("Bakery", "🍞"),
    FROZEN("Frozen", "🧊"),
    BEVERAGES("Beverages", "🥤"),
    SNACKS("Snacks", "🍿"),
    HOUSEHOLD("Household", "🧹"),
    PERSONAL("Personal Care", "🧴");

    companion object {
        /**
         * The match is exact and case-sensitive, so "Meat & Fish" gives MEAT, while "meat", an
         * empty string or any unknown name gives GENERAL.
         */
        fun fromDisplayName(name: String): Category =
            values().firstOrNull { it.displayName == name } ?: GENERAL
    }
}
