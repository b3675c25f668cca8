package com.hikvision.hikconnect.sdk.pre.model.device.entracedoor;

/**
 * What a door controller's event log search asks for: the search id, the event major/minor type
 * (0 = all), the time span ("yyyy-MM-dd HH:mm:ss"), and the page (start position, size).
 */
public class SearchCondition {

    public String searchID;

    public int logMajor;

    public int logMinor;

    public int maxResults;

    public String startTime;

    public String endTime;

    public int searchResultPosition;
}
