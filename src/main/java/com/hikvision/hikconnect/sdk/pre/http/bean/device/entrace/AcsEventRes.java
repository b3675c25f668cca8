package com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace;

import java.util.List;

/**
 * One page of the access control event log (ISAPI AcsEvent).
 */
public class AcsEventRes {

    public String searchID;

    /** OK, MORE (further pages follow) or NO MATCH. */
    public String responseStatusStrg;

    public int numOfMatches;

    public int totalMatches;

    public List<InfoList> InfoList;

    /**
     * One event.
     */
    public static class InfoList {

        public int major;

        public int minor;

        /** Device time with offset, e.g. 2020-01-01T08:30:00+08:00. */
        public String time;

        public String cardNo;
    }
}
