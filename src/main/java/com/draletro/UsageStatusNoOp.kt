/*
 * A usage-status callback that ignores its argument, including null.
 */
package com.draletro

private val UsageStatusNoOp: (UsageStatus?) -> Unit = { _ -> }
