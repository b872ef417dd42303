package com.draletro.service

/**
 * A failed AI call, carrying the kind of failure and its detail.
 */
class AiFailure(
    val kind: AiFailureKind,
    val detail: String,
    cause: Throwable? = null,
) : RuntimeException(detail, cause) {

    /**
     * The copy shown to people. [subject] names what was being read, and is
     * used in the message for an empty result.
     */
    fun userMessage(subject: String = "this"): String = when (kind) {
        AiFailureKind.LIMIT ->
            "You've used a lot of AI features recently. This resets shortly — please try again later."
        AiFailureKind.AUTH ->
            "Please sign in again — your session has expired."
        AiFailureKind.UNAVAILABLE ->
            "This feature is resting right now. Please try again in a little while."
        AiFailureKind.SERVER ->
            "Something went wrong at our end — not your connection. Please try again in a moment."
        AiFailureKind.UNPARSEABLE ->
            "Something came back that we couldn't read. Please try again — if it keeps happening, let us know."
        // Only this message uses subject.
        AiFailureKind.EMPTY ->
            "We couldn't find anything in $subject."
        AiFailureKind.NETWORK ->
            "Couldn't reach the server. Check your connection and try again."
    }

    companion object {
        /**
         * Classify an HTTP error status into a failure kind.
         */
        fun fromHttp(code: Int, body: String?): AiFailure {
            // Only the first 300 characters of the body are kept. With a null body the detail is
            // just "HTTP 401", for example.
            val detail = "HTTP $code ${body?.take(300).orEmpty()}".trim()
            // Any other status, such as 400 or 404, is classed as NETWORK.
            return when (code) {
                401 -> AiFailure(AiFailureKind.AUTH, detail)
                429 -> AiFailure(AiFailureKind.LIMIT, detail)
                // 503 must stay above the 500..599 range, because the first matching branch wins.
                503 -> AiFailure(AiFailureKind.UNAVAILABLE, detail)
                in 500..599 -> AiFailure(AiFailureKind.SERVER, detail)
                else -> AiFailure(AiFailureKind.NETWORK, detail)
            }
        }
    }
}
