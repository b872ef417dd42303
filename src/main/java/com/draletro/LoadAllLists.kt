package com.draletro

import com.draletro.database.ShoppingDatabase
import com.draletro.model.ShoppingList

/** All shopping lists. */
internal suspend fun loadAllLists(db: ShoppingDatabase): List<ShoppingList> =
    db.shoppingListDao().getAllListsSync()
