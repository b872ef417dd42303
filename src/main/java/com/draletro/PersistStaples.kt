package com.draletro

private suspend fun MealsActivity.persistStaples(email: String, selected: Set<String>, custom: Set<String>) {
    // Callers cannot tell whether the staples were saved, because exceptions are caught here.
    try {
        com.draletro.meals.MealsApi.saveStaples(
            email = email,
            selectedBases = selected.toList(),
            customStaples = custom.toList()
        )
    } catch (e: Exception) {
        // Failures are ignored
    }
}
