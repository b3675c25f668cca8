/*
 * Wraps the list of device accounts in the shared SaaS response base, under data.
 */
package com.hikvision.hikconnect.thermometry.entity.http

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespSaaS
import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor

@NoArgConstructor
data class HCAccountInfoResp(var data: HCAccountInfo) : BaseRespSaaS()
