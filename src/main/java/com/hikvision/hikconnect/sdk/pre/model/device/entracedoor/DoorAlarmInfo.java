package com.hikvision.hikconnect.sdk.pre.model.device.entracedoor;

import java.util.List;

/**
 * One page of a door's event log.
 */
public class DoorAlarmInfo {

    public List<DoorAlarmDataInfo> logDataList;

    /** OK, MORE or NO MATCH, as the device answered. */
    public String responseStatusString;

    public String searchID;

    public int rumOfMatches;

    public int totalMatches;

    /** "true" when the device ran the search, as the device answered. */
    public String responseStatus;

    public String getResponseStatus() {
        return responseStatus;
    }

    public List<DoorAlarmDataInfo> getLogDataList() {
        return logDataList;
    }

    /**
     * The page is the last one unless the device said MORE.
     */
    public boolean isListEndPage() {
        return !"MORE".equals(responseStatusString);
    }
}
