package com.draletro.viewmodel

import com.draletro.model.CustomCategory

/**
 * Stores each category's position in [categories] as its sort order.
 */
suspend fun reorderCustomCategories(categories: List<CustomCategory>, model: ShoppingViewModel) {
    // The sort order is the zero-based position, so the first category gets 0. An empty list
    // writes nothing.
    for ((i, cat) in categories.withIndex()) {
        model.repository.updateCustomCategorySortOrder(cat.id, i)
    }
}
