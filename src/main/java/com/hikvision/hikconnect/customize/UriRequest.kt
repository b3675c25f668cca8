/*
 * Turns an incoming Uri into a request object and keeps it in a static registry keyed by class
 * canonical name, so other code can fetch it later with findRequest. fromUri picks the subclass
 * from the scheme, authority and query, and registers the request before returning it. execute
 * then runs processRequest, and any result other than 1 removes the entry. A later fromUri call
 * for the same class overwrites the earlier entry, so the registry holds at most one request per
 * class.
 */
package com.hikvision.hikconnect.customize

import android.content.Context
import android.net.Uri

import com.hikvision.hikconnect.customize.hikconnect.HcLineRequest
import com.hikvision.hikconnect.customize.hikconnect.HcMainRequest
import com.hikvision.hikconnect.customize.hikconnect.HcPlayRequest
import com.hikvision.hikconnect.customize.hikconnect.HikConvergenceRegisterRequest

abstract class UriRequest protected constructor() {
    fun execute(context: Context): Int {
        return run(context)
    }

    private fun run(context: Context): Int {
        val result = processRequest(context)
        // Only 1 keeps the request registered; any other value, such as 0 or -1, unregisters it.
        if (result != 1) {
            unregister()
        }
        return result
    }

    private fun unregister() {
        // Removes the entry by the runtime class's canonical name, which matches the key fromUri
        // uses for the instances it creates.
        requestRegistry.remove(this.javaClass.canonicalName)
    }

    /**
     * Process the request.
     *
     * @return 1 means the request process is ongoing and the request stays registered;
     * any other value means the request process is over and the request is unregistered.
     */
    protected abstract fun processRequest(context: Context): Int

    companion object {
        private val requestRegistry: HashMap<String, UriRequest> = HashMap()

        @JvmStatic
        fun fromUri(uri: Uri?): UriRequest? {
            var request: UriRequest? = null
            if (uri == null) {
                return request
            }
            // A Uri without a scheme yields null and registers nothing.
            val scheme: String = uri.scheme?:return request
            // Scheme matching is case-sensitive, so "hcforsiemens" and "HcForSiemens" take
            // different branches.
            when (scheme) {
                "alkamdvs" -> {
                    // The authority suffix test ignores case, but the "_saas" query suffix test
                    // does not. If the authority matches and the query does not, the result is
                    // null and does not fall through to the authority cases below.
                    if(uri.authority?.endsWith("cloud-service.example", true) == true){
                        if(uri.query?.endsWith("_saas") == true){
                            request = HikConvergenceRegisterRequest(uri)
                            requestRegistry[HikConvergenceRegisterRequest::class.java.canonicalName ?: ""] =
                                request
                        }
                    }else {
                        when (uri.authority) {
                            "liveplay" -> {
                                request = HcPlayRequest(uri)
                                requestRegistry[HcPlayRequest::class.java.canonicalName ?: ""] = request
                            }
                            "fromLineNotify" -> {
                                request = HcLineRequest()
                                requestRegistry[HcLineRequest::class.java.canonicalName ?: ""] = request
                            }
                            "main" -> {
                                request = HcMainRequest()
                                requestRegistry[HcMainRequest::class.java.canonicalName ?: ""] = request
                            }
                        }
                    }
                }
                "hcforsiemens" -> {
                    if(uri.authority?.endsWith("cloud-service.example", true) == true){
                        if(uri.query?.endsWith("_saas") == true){
                            request = HikConvergenceRegisterRequest(uri)
                            requestRegistry[HikConvergenceRegisterRequest::class.java.canonicalName ?: ""] =
                                request
                        }
                    }
                }
                "HcForSiemens" -> {
                    // Any other authority, or a null one, leaves request null.
                    when (uri.authority) {
                        "ToRealPlay" -> {
                            request = HcPlayRequest(uri)
                            requestRegistry[HcPlayRequest::class.java.canonicalName ?: ""] = request
                        }
                        "ToMain" -> {
                            request = HcMainRequest()
                            requestRegistry[HcMainRequest::class.java.canonicalName ?: ""] = request
                        }
                    }
                }
                else -> {
                    // do nothing
                }
            }
            return request
        }

        /**
         * Returns null if fromUri never created a request of that class, or if execute has since
         * unregistered it.
         */
        @JvmStatic
        fun findRequest(c: Class<out UriRequest?>): UriRequest? {
            return requestRegistry[c.canonicalName]
        }
    }
}
