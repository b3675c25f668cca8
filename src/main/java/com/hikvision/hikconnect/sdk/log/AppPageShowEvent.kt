/*
 * Records a page being shown as an HCEvent created with "app_page_jump", holding the page name,
 * jump type, an optional title and a client type. Each field has its own Gson serialized name. The
 * client type is 4 when Constant.FLAG_ENABLED is set and 3 otherwise.
 */
package com.hikvision.hikconnect.sdk.log

import com.google.gson.annotations.SerializedName
import com.hikvision.hikconnect.sdk.constant.Constant

/**
 * 页面跳转日志(app_page_jump)
 * @param pageName
 * @param jumpType
 * @param pageTitle 页面标题
 */
class AppPageShowEvent(pageName: String, jumpType: Int, pageTitle: String?) : HCEvent("app_page_jump") {
    /**
     * 客户端类型
     */
    @SerializedName(value = "cn")
    private var platform = if (Constant.FLAG_ENABLED) 4 else 3
    /**
     * 页面名称
     */
    @SerializedName(value = "pn")
    private var pageName = pageName

    /**
     * 页面标题
     */
    @SerializedName(value = "pageTitle")
    private var pageTitle = ""
    /**
     * 跳转类型
     */
    @SerializedName(value = "jl")
    private var jumpType = jumpType

    /**
     * 构造函数
     */
    init {
        // 如果pageTitle不为null则赋值
        pageTitle?.let {
            // A null title keeps the empty-string default, so the serialized title is never null.
            this.pageTitle = pageTitle
        }
    }
}
