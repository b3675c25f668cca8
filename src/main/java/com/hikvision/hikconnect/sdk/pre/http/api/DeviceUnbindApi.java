/*
 * Supports unbinding a device by a user other than its owner, in two calls. getVerifyCodeImage is
 * called with a randomCode to get a verification image, and the code it shows is then sent as
 * capcha in submitUnbindDevice, together with the device's identity and the requester's contact.
 */
package com.hikvision.hikconnect.sdk.pre.http.api;

import com.hikvision.hikconnect.sdk.pre.http.bean.device.unbind.DeviceUnbindResultRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.unbind.VerifyCodeImageRes;
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DeviceUnbindApi {
    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("device/unbind/verifyCode")
    HCCall<VerifyCodeImageRes> getVerifyCodeImage(@Field("randomCode") String randomCode);

    /**
     * @param devType        后台service
     * @param deviceSerialNo SN码
     * @param deviceVersion  固件版本
     * @param mac            局域网下需要，若单纯广域网下解绑，获取不到该mac，传递为空
     * @param localIp        设备当前的ip.若单纯广域网下，传递为空
     * @param capcha         验证码
     * @param identity       国家码+手机号/邮箱
     */
    @FormUrlEncoded
    @POST("api/device/unbind/byother")
    HCCall<DeviceUnbindResultRes> submitUnbindDevice(@Field("devType") String devType,
                                                     @Field("deviceSerialNo") String deviceSerialNo,
                                                     @Field("deviceVersion") String deviceVersion,
                                                     @Field("mac") String mac,
                                                     @Field("localIp") String localIp,
                                                     @Field("capcha") String capcha,
                                                     @Field("identity") String identity);

}
