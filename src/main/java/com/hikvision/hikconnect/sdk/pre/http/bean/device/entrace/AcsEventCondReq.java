package com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace;

/**
 * Search condition of the access control event log (ISAPI AcsEventCond): one page of events of a
 * major/minor type between two times.
 */
public class AcsEventCondReq {

    /** Client-chosen id that ties the pages of one search together. */
    public String searchID;

    /** Offset of the first event of the page. */
    public int searchResultPosition;

    public int maxResults;

    public int major;

    public int minor;

    /** Device time, e.g. 2020-01-01T00:00:00+08:00. */
    public String startTime;

    public String endTime;

    /** attendance, other, or null for all events. */
    public String eventAttribute;

    /** Newest events first when true. */
    public boolean timeReverseOrder;
}
