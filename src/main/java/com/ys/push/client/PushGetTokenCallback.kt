package com.ys.push.client

/**
 * Result of a push client's token fetch: success once the client holds its token, fail when it
 * could not get one (the dispatcher then moves on to the next client).
 */
interface PushGetTokenCallback {

    fun getTokenSuccess()

    fun getTokenFail()
}
