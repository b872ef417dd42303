/*
 * Leaves a shared team list on the server, then recreates its returned contents as a new local
 * shopping list and reports the outcome to the activity on the main thread. An exception from the
 * server call or from any database write skips the remaining steps and goes to onLeaveFailed
 * instead.
 */
package com.draletro

import com.draletro.database.ShoppingDatabase
import com.draletro.model.ShoppingItem
import com.draletro.model.ShoppingList
import com.draletro.repository.ShoppingRepository
import com.draletro.teamwork.TeamList
import com.draletro.teamwork.TeamworkApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Leaves the team list on the server and copies its items into a new local list. */
internal suspend fun leaveTeamListWork(
    list: TeamList,
    email: String,
    activity: ListsActivity,
) {
    try {
        // The server call comes first, so a local copy is made only after the server has accepted
        // the leave; its result supplies the name and items.
        val result = TeamworkApi.leaveList(list.id, email)
        val db = ShoppingDatabase.getDatabase(activity.applicationContext)
        val repo = ShoppingRepository(
            db.shoppingItemDao(),
            db.shoppingListDao(),
            db.customCategoryDao(),
            db.repeatListDao(),
            activity.applicationContext,
        )
        // A blank server name falls back to the team list's own name, so "" or "  " becomes
        // list.name.
        val name = result.listName.ifBlank { list.name }
        val listIdLocal = repo.insertList(ShoppingList(name = name))
        // The list index becomes sortOrder, so the server's order is kept: the first item gets 0,
        // the third gets 2.
        result.items.forEachIndexed { index, item ->
            repo.insert(
                ShoppingItem(
                    listId = listIdLocal,
                    name = item.name,
                    quantity = item.quantity,
                    category = item.category,
                    sortOrder = index,
                    isChecked = item.isChecked,
                )
            )
        }
        // Both callbacks touch the activity, so they are switched onto the main dispatcher.
        withContext(Dispatchers.Main) {
            onLeaveSucceeded(activity)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            onLeaveFailed(activity, e)
        }
    }
}
