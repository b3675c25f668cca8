package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * Condition of a paged output search.
 */
public class OutputCondReq implements Serializable {
    public ZoneCondReq.ZoneCond OutputCond;
}
