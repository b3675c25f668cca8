package com.hikvision.hikconnect.sdk.pre.http.bean.user;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * Answer of the session refresh: the new session.
 */
public class RefreshRespV3 extends BaseRespV3 {
    public SessionInfo sessionInfo;
    public boolean hcGvIsolate = false;

    public static class SessionInfo {
        public String sessionId;
        public String refreshSessionId;
    }
}
