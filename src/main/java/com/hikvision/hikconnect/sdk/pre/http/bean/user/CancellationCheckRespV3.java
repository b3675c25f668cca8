package com.hikvision.hikconnect.sdk.pre.http.bean.user;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * Answer of the check whether the account can be cancelled; its meta tells the outcome.
 */
public class CancellationCheckRespV3 extends BaseRespV3 {
}
