/*
 * Names the cloud videos of one device channel that a detail or deletion request refers to: a
 * device serial, a channel number and a list of Videos entries, all set through plain setters with
 * no checks. It does not extend BaseInfo, so it carries no session id of its own. Getters return
 * the stored references, so a list changed after setVideos also changes in the bean.
 */
package com.hikvision.hikconnect.sdk.restful.bean.req;

import java.util.List;

/**
 * Body of the cloud video detail and deletion requests: a channel and the videos meant.
 */
public class CloudDetailBean {
    private String deviceSerial;
    private int channelNo;
    /**
     * Stays null until setVideos is called; an empty list names no video.
     */
    private List<Videos> videos;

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

    public List<Videos> getVideos() {
        return videos;
    }

    public void setVideos(List<Videos> videos) {
        this.videos = videos;
    }

    /**
     * One video, named by its sequence id, times and storage version.
     */
    public static class Videos {
        /**
         * Together with the time strings and storageVersion, this value is what the request sends
         * to name one video.
         */
        private long seqId;
        private String startTime;
        private String stopTime;
        private int storageVersion;

        public long getSeqId() {
            return seqId;
        }

        public void setSeqId(long seqId) {
            this.seqId = seqId;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getStopTime() {
            return stopTime;
        }

        public void setStopTime(String stopTime) {
            this.stopTime = stopTime;
        }

        public int getStorageVersion() {
            return storageVersion;
        }

        public void setStorageVersion(int storageVersion) {
            this.storageVersion = storageVersion;
        }
    }
}
