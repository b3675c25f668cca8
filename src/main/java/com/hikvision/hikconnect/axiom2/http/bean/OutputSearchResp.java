/*
 * One page of an output status search, holding the search id, the match counts and the outputs
 * returned on this page.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * One page of an output status search.
 */
public class OutputSearchResp extends BaseResponseStatusResp implements Serializable {
    /**
     * Null when the answer has no OutputSearch key.
     */
    public OutputSearch OutputSearch;
    public static class OutputSearch implements Serializable {
        public String searchID;
        public String responseStatusStrg;
        public Integer numOfMatches;
        public Integer totalMatches;
        public List<AlarmHostStatusResp.Output> OutputList;
    }
}
