package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * What a keyfob key combination can be set to.
 */
public class CombKeyReq implements Serializable {
    public OptionListResp opt;
    public String func;
    public String keys;
    public Integer outputNo;
}
