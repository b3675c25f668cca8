/*
 * Wraps the per-channel alarm subscription status in the shared SaaS response base, under the data
 * field.
 */
package com.hikvision.hikconnect.thermometry.entity.http

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespSaaS
import com.hikvision.hikconnect.flow.control.connect.model.NoArgConstructor

@NoArgConstructor
class AlarmSubscribeStatusResp(var data: AlarmSubscribeStatus) :
    BaseRespSaaS()
