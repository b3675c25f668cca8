/*
 * A generic class with no body, whose R is bounded by BaseRespV3.
 */
package com.hikvision.hikconnect.sdk.data

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3

class RespV3Result<T, R : BaseRespV3>
