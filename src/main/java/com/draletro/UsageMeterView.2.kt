package com.draletro

import android.view.ViewGroup

/**
 * Shorthand so layout-param sizes read as WRAP rather than the full constant.
 */
private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
