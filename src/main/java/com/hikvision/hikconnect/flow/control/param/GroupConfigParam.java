/*
 * The request body for a flow group settings change: one GroupInfo holding threshold, offset and
 * push-alarm flag. GroupingPresenter builds a new one for each save with the three-argument
 * constructors. The no-argument constructors and setters also allow building it empty and filling
 * it later.
 */
package com.hikvision.hikconnect.flow.control.param;

/**
 * 客流分组修改配置参数
 */

public class GroupConfigParam {
    /**
     * Null when built with the no-argument constructor until setGroupInfo is called.
     */
    private GroupInfo groupInfo;

    public GroupConfigParam() {
    }

    public GroupConfigParam(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    /**
     * The three values match those in GroupConfigModel one for one.
     */
    public static class GroupInfo {
        private int threshold;
        private int offset;
        private boolean pushAlarm;

        public GroupInfo() {
        }

        public GroupInfo(int threshold, int offset, boolean pushAlarm) {
            this.threshold = threshold;
            this.offset = offset;
            this.pushAlarm = pushAlarm;
        }

        public int getThreshold() {
            return threshold;
        }

        public void setThreshold(int threshold) {
            this.threshold = threshold;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public boolean isPushAlarm() {
            return pushAlarm;
        }

        public void setPushAlarm(boolean pushAlarm) {
            this.pushAlarm = pushAlarm;
        }
    }
}
