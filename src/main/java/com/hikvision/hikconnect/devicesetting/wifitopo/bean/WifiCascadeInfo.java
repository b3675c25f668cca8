/*
 * Models a cascade topology: the wrapper holds a list of NVRCascadeInputEntity entries, and each
 * entry carries one input's cascade settings, address, online state and channel data. Each entry
 * records its place in the tree in two ways. One is numeric ids, through parentNode and
 * ChildNodeList. The other is object links, through _parentEntry and _childEntry. Nothing in this
 * class fills or matches the two forms, so code that builds the tree has to set both through the
 * setters.
 */
package com.hikvision.hikconnect.devicesetting.wifitopo.bean;

import java.util.List;

public class WifiCascadeInfo {


    private List<NVRCascadeInputEntity> NVRCascadeInput;

    public void setNVRCascadeInput(List<NVRCascadeInputEntity> NVRCascadeInput) {
        this.NVRCascadeInput = NVRCascadeInput;
    }

    public List<NVRCascadeInputEntity> getNVRCascadeInput() {
        return NVRCascadeInput;
    }

    /**
     * This is a non-static inner class, so each instance is bound to an enclosing WifiCascadeInfo
     * and has to be created through one (outer.new NVRCascadeInputEntity()).
     */
    public class NVRCascadeInputEntity {
        /**
         * Holds the child ids as plain integers. It is independent of the _childEntry object list,
         * and setting one does not update the other.
         */
        private List<Integer> ChildNodeList;
        /**
         * The cascade, connect and link modes are stored as unchecked strings. Any value is
         * accepted and returned unchanged.
         */
        private String cascadeEnable;
        private String connectMode;
        private String linkMode;
        private String ipAddress;
        private boolean online;

        public String getCascadeEnable() {
            return cascadeEnable;
        }
        public void setCascadeEnable(String cascadeEnable) {
            this.cascadeEnable = cascadeEnable;
        }

        public void setConnectMode(String connectMode) {
            this.connectMode = connectMode;
        }

        public void setLinkMode(String linkMode) {
            this.linkMode = linkMode;
        }

        public void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public void setParentNode(int parentNode) {

            this.parentNode = parentNode;
        }

        public void setChildNodeList(List<Integer> ChildNodeList) {
            this.ChildNodeList = ChildNodeList;
        }

        public void setChannelID(int channelID) {
            this.channelID = channelID;
        }

        public String getConnectMode() {
            return connectMode;
        }

        public String getLinkMode() {
            return linkMode;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public boolean isOnline() {
            return online;
        }

        public String getChannelName() {
            return channelName;
        }

        public int getParentNode() {
            return parentNode;
        }

        public List<Integer> getChildNodeList() {
            return ChildNodeList;
        }

        public int getChannelID() {
            return channelID;
        }

        private String channelName;
        /**
         * An int with no initializer, so an unset parent id or channel id reads as 0, not as a
         * missing value.
         */
        private int parentNode;
        private int channelID;

        /**
         * 父级
         */
        private NVRCascadeInputEntity _parentEntry;
        /**
         * 子级
         */
        private List<NVRCascadeInputEntity> _childEntry;

        public List<NVRCascadeInputEntity> getChildEntry() {
            return _childEntry;
        }

        public void setChildEntry(List<NVRCascadeInputEntity> _childEntry) {
            this._childEntry = _childEntry;
        }

        public NVRCascadeInputEntity getParentEntry() {
            return _parentEntry;
        }

        public void setParentEntry(NVRCascadeInputEntity _parentEntry) {
            this._parentEntry = _parentEntry;
        }

    }
}
