package com.hikvision.hikconnect.sdk.restful

/**
 * Holds the cloud session of the logged-in account for the code that passes it on itself (to
 * the device SDKs, in cookies and request parameters).
 */
object YSNetSDK {

    @Volatile
    private var currentSessionId: String? = null

    @JvmStatic
    fun getInstance(): YSNetSDK = this

    @JvmStatic
    fun setSessionId(sessionId: String?) {
        currentSessionId = sessionId
    }

    @JvmStatic
    fun getSessionId(): String? = currentSessionId

    /**
     * The session the logged-in account holds; empty or null when no account is logged in.
     */
    @JvmStatic
    val loggedInAccount: String?
        get() = currentSessionId
}
