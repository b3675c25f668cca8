package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the request that marks converged cloud messages as read: their ids.
 */
public class SetMessageReadInfo {
    public List<String> idList = new ArrayList<>();
}
