package com.hikvision.hikconnect.sdk.arouter

import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.Axiom2ReactResponse

/**
 * Axiom2 React Native 服务接口
 *
 * 提供 React Native 与原生代码的请求通道。
 */
interface Axiom2ReactService : IProvider {

    /**
     * 发送请求
     *
     * @param url 请求地址
     * @param method 请求方法
     * @param headers 请求头数组
     * @param body 请求体
     * @param respBodyPath 响应体保存路径
     * @return 响应结果
     */
    fun axiom2Request(
        url: String,
        method: String?,
        headers: Array<String>?,
        body: String?,
        respBodyPath: String?
    ): Axiom2ReactResponse
}
