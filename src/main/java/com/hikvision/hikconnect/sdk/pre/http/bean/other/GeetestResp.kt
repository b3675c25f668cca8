package com.hikvision.hikconnect.sdk.pre.http.bean.other

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3

/**
 * Answer of the request for the slide-puzzle check parameters; only its result code is read.
 */
class GeetestResp : BaseRespV3()
