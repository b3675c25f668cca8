package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The logged-in user's level and permissions on the hub.
 */
public class UserCheckResponse extends BaseResponseStatusResp implements Serializable {
    public String userLevel;
    public RemotePermission RemotePermission;
}
