/*
 * Wraps a list of box serials; the constructor keeps the given list itself, not a copy.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.cloud;

import java.util.ArrayList;

/**
 * 获取云盒的绑定门禁通道列表
 */

public class CloudBoxChannelReq {

    private ArrayList<String> boxSerialList;

    public CloudBoxChannelReq(ArrayList<String> boxSerialList) {
        this.boxSerialList = boxSerialList;
    }

}
