/*
 * Data value linking to a recipe by id, name, image URL and base label.
 */
package com.draletro.meals

data class BaseLink(
    val recipeId: String,
    val name: String,
    val imageUrl: String,
    val baseLabel: String,
)
