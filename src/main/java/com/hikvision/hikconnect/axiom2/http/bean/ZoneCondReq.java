/*
 * Request body for a paged search; ZoneCond holds the paging and filter fields.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * Condition of a paged zone (or output) search.
 */
public class ZoneCondReq implements Serializable {
    public ZoneCond ZoneCond;
    public static class ZoneCond implements Serializable {
        public String searchID;
        /**
         * Start offset of the requested page; maxResults caps how many entries come back.
         */
        public Integer searchResultPosition;
        public Integer maxResults;
        /**
         * A list, so one search can span several areas.
         */
        public List<Integer> subSystemNo;
        public Integer outputModuleNo;
        public String moduleType;
    }
}
