/*
 * Returns the strings that readItemsForList gives for the given id.
 */
package com.draletro

internal suspend fun StoreLocatorActivity.readSelectedItems(id: Long): List<String> = readItemsForList(id)
