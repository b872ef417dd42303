/*
 * Clears loading after the conflict-dialog request throws; no message is shown.
 */
package com.draletro

fun RegisterActivity.showConflictDialogError() {
    setLoading(false)
}
