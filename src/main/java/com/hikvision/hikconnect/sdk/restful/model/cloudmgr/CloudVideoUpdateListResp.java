package com.hikvision.hikconnect.sdk.restful.model.cloudmgr;

import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

import java.util.List;

/**
 * Answer of v3/clouds/videosIncrPerDay: the changes to a day's cloud videos since the deletion
 * list the app last had (named by its hash).
 */
public class CloudVideoUpdateListResp extends BaseRespV3 {
    public Videos videos;

    public static class Videos {
        /** 1 when every video of the day was deleted. */
        public int allDelType;
        public List<CloudFile> videos;
        public List<CloudFile> deleteVideos;
        public int deleteVideosHash;
    }
}
