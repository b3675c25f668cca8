package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * One single key of a keyfob, under the "SelKey" key.
 */
public class SelKeyItemReq implements Serializable {
    public SelKeyReq SelKey;
}
