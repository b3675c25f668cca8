package com.hikvision.hikconnect.sdk.pre.biz.user

import com.hikvision.hikconnect.sdk.pre.http.bean.user.UserInfoByTempResp
import com.hikvision.hikconnect.sdk.pre.model.qrcode.QRDeviceShare

import io.reactivex.Observable

/**
 * desc   : 用户相关接口
 */
interface IUserInfoBiz{

    /**
     * 通过临时id获取用户信息
     * @param tempId 临时用户id
     */
    fun getUserInfoById(tempId: String):Observable<UserInfoByTempResp>

    /**
     * 获取临时用户id生成二维码
     */
    fun getTempUserId():Observable<QRDeviceShare>

}
