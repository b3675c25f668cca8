package com.hikvision.hikconnect.sdk.pre.http.bean.cloud;

import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

import java.util.List;

/**
 * Answer of a cloud video deletion: the files that could not be deleted.
 */
public class DeleteCloudFileResp extends BaseRespV3 {
    public List<CloudFile> fails;
}
