package com.ys.ezplayer.remoteplayback;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;

import com.ys.ezplayer.common.GlobalHolder;
import com.ys.ezplayer.error.PlayerException;
import com.ys.ezplayer.param.CameraParam;
import com.ys.ezplayer.param.DeviceParam;
import com.ys.ezplayer.utils.LogHelper;

import java.util.Calendar;

/**
 * Playback of one camera's recordings over a RemoteFileSearch. Results reach the handler as the
 * player's messages: 102 start, 211/213 search found/none, 104/107 size, 212 failure, 106 end of
 * the range, 112 password, 120 stopped.
 */
public class RemotePlayBackManager {
    private static final String TAG = "RemotePlayBackManager";

    private final RemotePlayer player;
    private RemoteFileSearch remoteFileSearch;
    private Handler handler;

    /**
     * @param type 4 cloud playback; any other value plays the device's storage (0 by time, 2 of a
     *             message)
     */
    public RemotePlayBackManager(Context context, int type) {
        boolean cloud = type == 4;
        player = new RemotePlayer(context, cloud ? 4 : 1);
        remoteFileSearch = new RemoteFileSearch(cloud);
        player.setFileSearch(remoteFileSearch);
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
        player.setHandler(handler);
    }

    /**
     * 多画面数，用于播放日志
     */
    public void setHcNetLogInfo(int windowCount) {
        player.setScreenCount(windowCount);
    }

    /**
     * Takes the app's own device and camera objects, converted with the converters registered at
     * init.
     */
    public void setDeviceCamera(Object deviceInfo, Object cameraInfo) {
        DeviceParam deviceParam = GlobalHolder.convertDevice(deviceInfo);
        CameraParam cameraParam = GlobalHolder.convertCamera(cameraInfo);
        if (deviceParam == null || cameraParam == null) {
            LogHelper.e(TAG, "setDeviceCamera no converter for " + deviceInfo + "/" + cameraInfo);
            return;
        }
        player.setDeviceCamera(deviceParam, cameraParam);
        remoteFileSearch.setDeviceCamera(deviceParam, cameraParam);
    }

    /**
     * Reuses a search made earlier (for instance by a previous manager of the same range).
     */
    public void setRemoteFileSearch(RemoteFileSearch fileSearch) {
        this.remoteFileSearch = fileSearch;
        if (player.deviceInfo != null && player.cameraInfo != null) {
            fileSearch.setDeviceCamera(player.deviceInfo, player.cameraInfo);
        }
        player.setFileSearch(fileSearch);
    }

    public RemoteFileSearch getRemoteFileSearch() {
        return remoteFileSearch;
    }

    /**
     * The recording play starts in, once the search has found it.
     */
    public RemotePlayBackFile getRemotePlayBackFile() {
        return player.getFirstFile();
    }

    public void setPlaySurface(Object surface) {
        player.setPlaySurface(surface);
    }

    public boolean openSound() {
        return player.openSound();
    }

    public boolean closeSound() {
        return player.closeSound();
    }

    public boolean setNoiseCancellingLevel(int level) {
        return player.setNoiseCancellingLevel(level);
    }

    public int getPlayType() {
        return player.getPlayType();
    }

    /**
     * 0 stopped, 1 starting, 2 playing
     */
    public int getPlayStatus() {
        return player.getPlayStatus();
    }

    /**
     * Rate code the playback runs at, as set through RemotePlayBackHelper.adjustPlaySpeed.
     */
    public int getPlaySpeed() {
        return player.getPlaySpeed();
    }

    public long getStreamFlow() {
        return player.getStreamFlow();
    }

    public Calendar getOSDTime() {
        return player.getOSDTime();
    }

    public boolean capture(String filePath) {
        return player.capture(filePath);
    }

    /**
     * 叠加POS信息开关
     */
    public void setPosInfo(boolean enable) {
        player.setPosInfoSubType(enable ? 1 : 0);
    }

    void startPlayBack(Calendar startTime, Calendar stopTime) {
        player.setRange(startTime, stopTime);
        try {
            player.start();
        } catch (PlayerException e) {
            LogHelper.w(TAG, e);
            player.sendPlayFailMsg(e.getErrorCode());
        }
    }

    void stopPlayBack() {
        player.setAbort();
        player.stop();
    }

    boolean pausePlayBack() {
        return player.pause();
    }

    boolean resumePlayBack() {
        return player.resume();
    }

    boolean setPlaySpeed(int speed) {
        return player.setPlaySpeed(speed);
    }

    CameraParam getCameraInfo() {
        return player.cameraInfo;
    }

    boolean capturePicture(String filePath, String thumbnailPath) {
        return player.capturePicture(filePath, thumbnailPath);
    }

    void startRecord(String filePath, String thumbnailPath) throws PlayerException {
        player.startRecord(filePath, thumbnailPath);
    }

    void stopRecord() {
        player.stopRecord();
    }

    void setDisplayRegion(boolean enable, RectF original, RectF current) {
        player.setDisplayRegion(enable, original, current);
    }
}
