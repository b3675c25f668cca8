package com.hikvision.hikconnect.sdk.pre.model.hikconvergence;

/**
 * A converged cloud message.
 */
public class MessageInfo {
}
