package com.hikvision.hikconnect.sdk.pre.http.saas

import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import java.lang.annotation.Annotation
import okhttp3.HttpUrl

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
