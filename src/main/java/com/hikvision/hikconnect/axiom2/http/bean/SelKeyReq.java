package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * What a keyfob key can be set to.
 */
public class SelKeyReq implements Serializable {
    public OptionListResp opt;
    public String func;
    public Integer key;
    public Integer outputNo;
}
