package com.draletro

// A nutrient row built by populateNutrition.
data class Nutrient(
    val label: String,
    val value: String,
    val pct: Int,
    val level: Int
)
