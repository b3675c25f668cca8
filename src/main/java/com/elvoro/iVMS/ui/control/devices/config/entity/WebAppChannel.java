/*
 * Plain holder of one channel's number, name and enabled flag; the setters store values unchecked.
 */
package com.elvoro.iVMS.ui.control.devices.config.entity;

/**
 * A channel of the device as the web configuration page lists it.
 */
public class WebAppChannel {

    private int channelNo;

    private String name;

    /**
     * False until setEnable is called.
     */
    private boolean enable;

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
