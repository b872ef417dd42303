/*
 * Sends an email's selected and custom staple sets to the server, converted to lists.
 */
package com.draletro

internal suspend fun MealsActivity.persistStaplesToServer(email: String, selected: Set<String>, custom: Set<String>) {
    try {
        com.draletro.meals.MealsApi.saveStaples(
            email = email,
            selected = selected.toList(),
            custom = custom.toList()
        )
    } catch (e: Exception) {
        // Failures are ignored
    }
}
