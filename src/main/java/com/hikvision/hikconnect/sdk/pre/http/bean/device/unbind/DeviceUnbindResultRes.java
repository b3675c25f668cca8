package com.hikvision.hikconnect.sdk.pre.http.bean.device.unbind;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/** Answer to a request to unbind a device from the account it is bound to (resultCode 0: done). */
public class DeviceUnbindResultRes extends BaseResp {
}
