package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s;

/**
 * Answer of a W2S base station's local status page; only whether it answers is used.
 */
public class W2sStatusResp {
}
