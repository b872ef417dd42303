package com.draletro.service

/**
 * Why an AI call failed, kept distinct so the message the person sees can be
 * accurate.
 */
enum class AiFailureKind {
    /** HTTP 401. */
    AUTH,
    /** HTTP 429. */
    LIMIT,
    /** HTTP 503. */
    UNAVAILABLE,
    /** Other 5xx — fault on the server side, not a network fault. */
    SERVER,
    /** The reply could not be read. */
    UNPARSEABLE,
    /** The call succeeded, but the answer contained nothing. */
    EMPTY,
    /** Could not reach the server, or any other HTTP error. */
    NETWORK,
}
