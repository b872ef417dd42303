package com.draletro.model

import java.util.UUID

/**
 * Two lists built with the same name are not equal, since uuid and timestamps default per
 * instance.
 */
data class RepeatList(
    val id: Long = 0,
    val name: String,
    val createdAt: Long = System.currentTimeMillis(),
    val uuid: String = UUID.randomUUID().toString(),
    val updatedAt: Long = System.currentTimeMillis(),
    val dirty: Boolean = true,
    val deleted: Boolean = false
)
