/*
 * Fetches the raw staples JSON for an email through the meals API.
 */
package com.draletro

internal suspend fun MealsActivity.fetchStaplesJson(email: String): String {
    return com.draletro.meals.MealsApi.getStaples(email)
}
