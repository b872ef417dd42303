/*
 * Enumerates three category modes: NONE, AUTO and SELF.
 */
package com.draletro.model

enum class CategoryMode {
    NONE,
    AUTO,
    SELF
}
