package com.hikvision.hikconnect.sdk.restful.model.cloudmgr;

import com.hikvision.hikconnect.sdk.cloud.CloudLabel;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

import java.util.List;

/**
 * Answer of v3/clouds/videos/labelInfo: the labels of a day's cloud videos; label is null when
 * the server sends none.
 */
public class CloudVideoLabelResp extends BaseRespV3 {
    public Label label;

    public static class Label {
        public List<CloudLabel> labelList;
    }
}
