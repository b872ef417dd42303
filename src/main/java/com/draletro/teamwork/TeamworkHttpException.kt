package com.draletro.teamwork

/** A teamwork call that failed: the HTTP status (401 before connecting when not signed in) and the message to show. */
class TeamworkHttpException(val code: Int, message: String) : Exception(message)
