package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * Answer of the trusted company query; its meta tells the outcome.
 */
public class ComponyListResp extends BaseRespV3 {
}
