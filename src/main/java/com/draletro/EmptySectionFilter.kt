/*
 * Returns true for any map entry whose list of string pairs is empty.
 */
package com.draletro

import kotlin.Pair

private val EmptySectionFilter: (Map.Entry<String, List<Pair<String, String>>>) -> Boolean = { it.value.isEmpty() }
