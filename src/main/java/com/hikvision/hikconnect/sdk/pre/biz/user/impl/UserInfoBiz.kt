/*
 * Fetches user details for a temporary id and requests a new temporary id packed into a QR share
 * model, both through the main domain Retrofit.
 */
package com.hikvision.hikconnect.sdk.pre.biz.user.impl

import com.hikvision.hikconnect.sdk.pre.biz.user.IUserInfoBiz
import com.hikvision.hikconnect.sdk.pre.http.api.GuestApi
import com.hikvision.hikconnect.sdk.pre.http.api.UserApi
import com.hikvision.hikconnect.sdk.pre.http.bean.user.UserInfoByTempResp
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.pre.model.qrcode.QRDeviceShare
import com.hikvision.hikconnect.sdk.restful.RestfulBaseInfo
import com.hikvision.hikconnect.sdk.restful.YSNetSDK

import io.reactivex.Observable

class UserInfoBiz :IUserInfoBiz{

    /**
     * 通过临时id获取用户信息
     */
    override fun getUserInfoById(tempId: String): Observable<UserInfoByTempResp> {
        val userApi = RetrofitFactory.getDomainRetrofit().create(UserApi::class.java)
        val baseInfo = RestfulBaseInfo.getInstance()
        // The session values are read from the RestfulBaseInfo and YSNetSDK singletons at call
        // time, so the request carries whatever they hold at that moment; tempId is passed last.
        val userInfoByTempId = userApi.getUserInfoByTempId(
            YSNetSDK.getInstance().loggedInAccount,
            baseInfo.appKey,
            baseInfo.userAccount,
            baseInfo.deviceId,
            baseInfo.sessionToken,
            baseInfo.deviceToken,
            tempId
        )
        return userInfoByTempId
    }

    /**
     * 获取临时用户id生成二维码
     */
    override fun getTempUserId(): Observable<QRDeviceShare> {
        val guestApi = RetrofitFactory.getDomainRetrofit().create(GuestApi::class.java)
        // Only tempId is copied into the new QRDeviceShare's u field; its other fields keep their
        // defaults.
        val observable = guestApi.tempUserId.map {
            val qrDeviceShare = QRDeviceShare()
            qrDeviceShare.u = it.tempId
            qrDeviceShare
        }

        return observable
    }

}
