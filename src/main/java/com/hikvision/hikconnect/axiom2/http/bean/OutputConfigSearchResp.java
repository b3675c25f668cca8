/*
 * One page of an output settings search; the class has fields for results both at the top level
 * and inside OutputSearch.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * One page of an output settings search.
 */
public class OutputConfigSearchResp extends BaseResponseStatusResp implements Serializable {
    /**
     * Gson leaves this null when the answer holds its results only inside OutputSearch.
     */
    public List<ConfigOutputInfo> List;
    public OutputSearch OutputSearch;
    public static class OutputSearch implements Serializable {
        public String searchID;
        public Integer numOfMatches;
        public Integer totalMatches;
        public List<ConfigOutputInfo> List;
    }
}
