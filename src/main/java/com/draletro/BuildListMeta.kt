package com.draletro

import com.draletro.database.ShoppingDatabase
import com.draletro.model.ShoppingList

/** Pair each list with its current item count, in list order. */
internal suspend fun buildListMeta(
    allLists: List<ShoppingList>,
    database: ShoppingDatabase,
): List<Triple<Long, String, Int>> =
    allLists.map { list ->
        val count = database.shoppingItemDao().getItemsForListSync(list.id).size
        // Blank or whitespace-only names become "Untitled list"; items are loaded with one query
        // per list.
        Triple(list.id, list.name.ifBlank { "Untitled list" }, count)
    }
