package com.hikvision.hikconnect.sdk.restful.bean.req;

import com.hikvision.hikconnect.sdk.restful.bean.BaseInfo;

/**
 * Asks which days of a month have cloud recordings of a channel: the device serial, the channel,
 * the file type (1 = video) and a time in the month, "yyyy-MM-dd HH:mm:ss".
 */
public class SearchCloudHasDateTime extends BaseInfo {

    private String deviceSerial;

    private int channelNo;

    private int fileType;

    private String searchDate;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getSearchDate() {
        return searchDate;
    }

    public void setSearchDate(String searchDate) {
        this.searchDate = searchDate;
    }
}
