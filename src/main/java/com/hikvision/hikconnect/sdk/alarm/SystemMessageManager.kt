/*
 * Holds one process-wide list of SaasMessageInfo items together with a total count and a page
 * index for paging.
 */
package com.hikvision.hikconnect.sdk.alarm

import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasMessageInfo

object SystemMessageManager {
    /**
     * None of the methods here update totalCount or pageIndex; callers set them, and pageIndex
     * starts at 1.
     */
    @JvmStatic
    val messages: ArrayList<SaasMessageInfo> = ArrayList()

    // 消息总条数
    @JvmStatic
    var totalCount = 0
    // 页码号
    @JvmStatic
    var pageIndex = 1

    /**
     * 替换消息列表
     */
    @JvmStatic
    fun replaceMessages(messages: List<SaasMessageInfo>) {
        // Clears first, so no earlier items remain after the replace.
        SystemMessageManager.messages.clear()
        SystemMessageManager.messages.addAll(messages)
    }

    /**
     * 添加消息列表到最后
     * @param messages 追加的消息列表
     */
    @JvmStatic
    fun addMessages(messages: List<SaasMessageInfo>) {
        SystemMessageManager.messages.addAll(messages)
    }

    /**
     * 清空消息列表
     */
    @JvmStatic
    fun clearMessages() {
        messages.clear()
    }
}
