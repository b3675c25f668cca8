/*
 * Models a response whose data holds a list of channel entries. Each entry links a box serial and
 * box channel to an access device serial and channel number, plus an encryption method string.
 * Access goes through plain getters and setters, with no checks on the values.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.cloud;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespSaaS;

import java.util.List;

/**
 * 获取云盒的绑定门禁通道列表
 */

public class CloudBoxChannelResp extends BaseRespSaaS {

    /**
     * ENCRYPT_BOX and ENCRYPT_CHANNEL are string constants declared next to the entries'
     * encryptionMethod field, but this class never reads them itself.
     */
    public static final String ENCRYPT_BOX = "box";
    public static final String ENCRYPT_CHANNEL = "channel";

    public CloudBoxChannelResp.DataEntity getData() {
        return data;
    }

    public void setData(CloudBoxChannelResp.DataEntity data) {
        this.data = data;
    }

    /**
     * Stays null until it is set, and getData returns it as is, so callers must check for null
     * before reading the channel list.
     */
    private CloudBoxChannelResp.DataEntity data;

    public static class DataEntity {
        public List<CloudBoxChannelResp.DataEntity.ChannelListEntity> getChannelList() {
            return channelList;
        }

        public void setChannelList(List<CloudBoxChannelResp.DataEntity.ChannelListEntity> channelList) {
            this.channelList = channelList;
        }

        /**
         * May be null when no list was set. The getter returns the list itself, so changes made
         * through it alter this object.
         */
        private List<CloudBoxChannelResp.DataEntity.ChannelListEntity> channelList;

        public static class ChannelListEntity {

            private String boxSerial;

            /**
             * Box channel number under the field name boxChannelld, with a matching getter and
             * setter. As an int it reads 0 when never set.
             */
            private int boxChannelld;

            private String accessDeviceSerial;

            private int accessChannelNum;

            /**
             * Free-form string with no validation; the setter accepts any value, including null.
             */
            private String encryptionMethod;

            public void setBoxSerial(String boxSerial) {
                this.boxSerial = boxSerial;
            }

            public void setBoxChannelld(int boxChannelld) {
                this.boxChannelld = boxChannelld;
            }

            public void setAccessDeviceSerial(String accessDeviceSerial) {
                this.accessDeviceSerial = accessDeviceSerial;
            }

            public void setAccessChannelNum(int accessChannelNum) {
                this.accessChannelNum = accessChannelNum;
            }

            public void setEncryptionMethod(String encryptionMethod) {
                this.encryptionMethod = encryptionMethod;
            }

            public String getBoxSerial() {
                return boxSerial;
            }

            public int getBoxChannelld() {
                return boxChannelld;
            }

            public String getAccessDeviceSerial() {
                return accessDeviceSerial;
            }

            public int getAccessChannelNum() {
                return accessChannelNum;
            }

            public String getEncryptionMethod() {
                return encryptionMethod;
            }
        }
    }
}
