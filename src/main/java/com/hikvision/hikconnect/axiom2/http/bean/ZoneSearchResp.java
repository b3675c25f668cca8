/*
 * One page of results: ZoneSearch carries the search id, match counts and the zones on that page.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * One page of a zone status search.
 */
public class ZoneSearchResp extends BaseResponseStatusResp implements Serializable {
    public ZoneSearch ZoneSearch;
    public static class ZoneSearch implements Serializable {
        public String searchID;
        public String responseStatusStrg;
        /**
         * numOfMatches counts this page; totalMatches counts the whole search.
         */
        public Integer numOfMatches;
        public Integer totalMatches;
        public List<ZoneItemResp> ZoneList;
    }
}
