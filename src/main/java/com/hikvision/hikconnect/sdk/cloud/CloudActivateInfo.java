package com.hikvision.hikconnect.sdk.cloud;

/**
 * The activated cloud offer of v3/clouds/activity/activate (CloudActivateResp.activateInfo).
 * No caller reads its fields yet, so none are declared.
 */
public class CloudActivateInfo {
}
