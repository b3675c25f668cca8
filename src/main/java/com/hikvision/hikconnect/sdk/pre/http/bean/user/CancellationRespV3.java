package com.hikvision.hikconnect.sdk.pre.http.bean.user;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * Answer of the account cancellation; its meta tells the outcome.
 */
public class CancellationRespV3 extends BaseRespV3 {
}
