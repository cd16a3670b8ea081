/*
 * Callback that store operations report through; a failure carries the library's numeric code and
 * its text.
 */
package io.trtc.tuikit.atomicxcore.api

/** Result of an asynchronous store call: success, or an error code with its description. */
interface CompletionHandler {
    fun onSuccess()

    fun onFailure(code: Int, desc: String)
}
