/*
 * A BaseResp that also carries the tempId string from the response.
 */
package com.hikvision.hikconnect.sdk.pre.model.qrcode

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp

class TempUserInfoResp(val tempId: String) : BaseResp()
