/*
 * Carries either one camera, a list of cameras or a bare type code, told apart by its type field.
 */
package com.hikvision.hikconnect.sdk.eventbus;

import com.hikvision.hikconnect.sdk.camera.CameraInfoEx;
import com.hikvision.hikconnect.sdk.device.ICameraInfo;

import java.util.ArrayList;
import java.util.List;

public class RefreshChannelListViewEvent {

    /**
     * type is 0 from the no-arg constructor, 3 with a single camera, 2 with a list, or any value
     * given to the int constructor.
     */
    public int type = 0;
    public List<? extends ICameraInfo> cameraInfoList = new ArrayList<>();

    /**
     * Null unless the single-camera constructor was used.
     */
    public CameraInfoEx cameraInfo;

    public RefreshChannelListViewEvent(CameraInfoEx cameraInfo) {
        this.cameraInfo = cameraInfo;
        this.type = 3;
    }

    public RefreshChannelListViewEvent(List<? extends ICameraInfo> deviceInfoList) {
        this.type = 2;
        // Holds the caller's list itself, replacing the empty default.
        cameraInfoList = deviceInfoList;
    }

    public RefreshChannelListViewEvent() {
    }

    public RefreshChannelListViewEvent(int type) {
        this.type = type;
    }

}
