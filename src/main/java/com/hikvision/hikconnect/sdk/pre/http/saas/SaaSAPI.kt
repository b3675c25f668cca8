package com.hikvision.hikconnect.sdk.pre.http.saas

import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import okhttp3.HttpUrl
import okhttp3.Request
import retrofit2.Call

object SaaSAPI {

    /**
     * A missing or empty stored value becomes "", the same value SaaSEnv.ONLINE carries, so no env
     * is never null.
     */
    private var env = CommonVariables.saasEnv.get().let {
        if (it.isNullOrEmpty()) "" else it
    }

    /**
     * 设置环境并保存
     */
    @JvmStatic
    fun setEnv(env: SaaSEnv) {
        this.env = env.env
        CommonVariables.saasEnv.set(this.env)
    }

    /**
     * 设置环境并保存
     */
    @JvmStatic
    fun setEnv(env: String) {
        this.env = env
        CommonVariables.saasEnv.set(this.env)
    }

    @JvmStatic
    fun getEnv(): String {
        return env
    }

    /**
     * Points a SaaS customer-proxy request at the chosen environment: the env goes in as the path
     * segment after "/customer/proxy" (the online env, "", leaves the request as it is).
     */
    @JvmStatic
    fun reconfigureSaaSRequest(call: Call<*>, annotations: Array<out Annotation>) {
        val request = call.request()
        val url = request.url()
        if (env.isEmpty() || !isCustomerProxy(url, annotations) || url.toString().contains("/customer/proxy/$env/")) {
            return
        }
        val envUrl = HttpUrl.get(url.toString().replaceFirst("/customer/proxy/", "/customer/proxy/$env/"))
        // A Retrofit call sends the request it has already built, so the url is set on that
        // request itself.
        val urlField = Request::class.java.getDeclaredField("url")
        urlField.isAccessible = true
        urlField.set(request, envUrl)
    }

    @JvmStatic
    fun isCustomerProxy(url: HttpUrl, annotations: Array<out Annotation>): Boolean {
        var isContainSaaSAnnotation = false
        for (annotation in annotations) {
            if (annotation is SaaS) {
                isContainSaaSAnnotation = true
            }
        }
        // True only when the method has a SaaS annotation and the URL path holds
        // "/customer/proxy"; either alone gives false.
        return isContainSaaSAnnotation && url.toString().contains("/customer/proxy")
    }
}
