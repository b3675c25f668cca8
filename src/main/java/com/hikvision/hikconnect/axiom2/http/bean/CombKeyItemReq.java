package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * One key combination of a keyfob, under the "CombKey" key.
 */
public class CombKeyItemReq implements Serializable {
    public CombKeyReq CombKey;
}
