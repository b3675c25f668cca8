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
     * 发送请求：按一种条件删除设备上的云用户（用户名、用户类型、手机号或邮箱，按此顺序取第一个非空的）
     *
     * @param deviceNo 设备序列号
     * @param userName 用户名
     * @param userTypeList 用户类型数组
     * @param userPhoneNumber 手机号
     * @param userEmail 邮箱
     * @return 响应结果
     */
    fun sendAxiom2Request(
        deviceNo: String,
        userName: String?,
        userTypeList: Array<String>?,
        userPhoneNumber: String?,
        userEmail: String?
    ): Axiom2ReactResponse
}
