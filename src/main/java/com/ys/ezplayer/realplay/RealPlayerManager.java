package com.ys.ezplayer.realplay;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import com.ys.ezplayer.common.GlobalHolder;
import com.ys.ezplayer.error.PlayerException;
import com.ys.ezplayer.param.CameraParam;
import com.ys.ezplayer.param.DeviceParam;
import com.ys.ezplayer.utils.LogHelper;

import java.util.Calendar;

/**
 * One live view of one camera: the live player, and for fisheye cameras its correction wrapper.
 * Results reach the caller's handler as the player's messages (102 start, 104/107 size, 105 failure,
 * 112 password, 113 play type, 114 video level, 119 delay); message 120 (stopped) carries this
 * manager as obj so the caller can tell the stop of the current manager from an older one.
 */
public class RealPlayerManager {
    private static final String TAG = "RealPlayerManager";

    private final MediaPlayer mediaPlayer;
    private final IFECMediaPlayer fecMediaPlayer;
    private Handler handler;
    private Object playSurface;
    private volatile boolean stopNotified = false;

    public RealPlayerManager(Context context, boolean fishEye) {
        mediaPlayer = new MediaPlayer(context);
        if (fishEye) {
            fecMediaPlayer = new FECMediaPlayer();
            mediaPlayer.setFECMediaPlayer(fecMediaPlayer);
        } else {
            fecMediaPlayer = null;
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * The player posts through a relay on the same looper that marks the stop message with this
     * manager.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
        if (handler == null) {
            mediaPlayer.setHandler(null);
            return;
        }
        mediaPlayer.setHandler(new Handler(handler.getLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                if (msg.what == 120) {
                    msg.obj = RealPlayerManager.this;
                    stopNotified = true;
                }
                Handler target = RealPlayerManager.this.handler;
                if (target == null) {
                    return false;
                }
                return target.sendMessageAtTime(msg, uptimeMillis);
            }
        });
    }

    /**
     * 多画面数，用于播放日志
     */
    public void setHcNetLogInfo(int windowCount) {
        mediaPlayer.setScreenCount(windowCount);
    }

    /**
     * Takes the app's own device and camera objects and converts them with the converters
     * registered at init; null when no converter fits.
     */
    public void setDeviceCamera(Object deviceInfo, Object cameraInfo) {
        DeviceParam deviceParam = GlobalHolder.convertDevice(deviceInfo);
        CameraParam cameraParam = GlobalHolder.convertCamera(cameraInfo);
        if (deviceParam == null || cameraParam == null) {
            LogHelper.e(TAG, "setDeviceCamera no converter for " + deviceInfo + "/" + cameraInfo);
            return;
        }
        mediaPlayer.setDeviceCamera(deviceParam, cameraParam);
    }

    public DeviceParam getDeviceInfo() {
        return mediaPlayer.deviceInfo;
    }

    public CameraParam getCameraInfo() {
        return mediaPlayer.cameraInfo;
    }

    public IFECMediaPlayer getFecMediaPlayer() {
        return fecMediaPlayer;
    }

    public Object getPlaySurface() {
        return playSurface;
    }

    public void setPlaySurface(Object surface) {
        this.playSurface = surface;
        mediaPlayer.setPlaySurface(surface);
    }

    /**
     * Runs on the caller's thread (RealPlayerHelper runs it on the play executor); a failure to
     * start is reported as message 105.
     */
    void startRealPlay() {
        stopNotified = false;
        try {
            mediaPlayer.start();
        } catch (PlayerException e) {
            LogHelper.w(TAG, e);
            mediaPlayer.sendPlayFailMsg(e.getErrorCode());
        }
    }

    /**
     * Aborts queued retries, stops the player and makes sure the caller gets message 120 once, also
     * when no stream had been opened yet.
     */
    void stopRealPlay() {
        mediaPlayer.setAbort();
        mediaPlayer.stop();
        if (!stopNotified && handler != null) {
            stopNotified = true;
            handler.obtainMessage(120, this).sendToTarget();
        }
    }

    public boolean openSound() {
        return mediaPlayer.openSound();
    }

    public boolean closeSound() {
        return mediaPlayer.closeSound();
    }

    public boolean isSoundOpen() {
        return mediaPlayer.isSoundOpen();
    }

    public void setSoundOpen(boolean open) {
        mediaPlayer.setSoundOpen(open);
    }

    public boolean isHard() {
        return mediaPlayer.isHard();
    }

    /**
     * 0:内网取流 1:P2P 2/3:直连内/外网 6:反向直连 7:sdk拉流
     */
    public int getPlayType() {
        return mediaPlayer.getPlayType();
    }

    /**
     * 0 stopped, 1 starting, 2 playing
     */
    public int getPlayStatus() {
        return mediaPlayer.getPlayStatus();
    }

    public long getStreamFlow() {
        return mediaPlayer.getStreamFlow();
    }

    public Calendar getOsdTime() {
        return mediaPlayer.getOSDTime();
    }

    public String getPlayTypeString() {
        return mediaPlayer.getPlayTypeString();
    }

    public boolean capture(String filePath) {
        return mediaPlayer.capture(filePath);
    }

    boolean capturePicture(String filePath, String thumbnailPath) {
        return mediaPlayer.capturePicture(filePath, thumbnailPath);
    }

    void startRecord(String filePath, String thumbnailPath) throws PlayerException {
        mediaPlayer.startRecord(filePath, thumbnailPath);
    }

    void stopRecord() {
        mediaPlayer.stopRecord();
    }

    void setDisplayRegion(boolean enable, RectF original, RectF current) {
        mediaPlayer.setDisplayRegion(enable, original, current);
    }

    /**
     * 叠加POS信息开关
     */
    public void setPosInfo(boolean enable) {
        mediaPlayer.setPosInfoSubType(enable ? 1 : 0);
    }

    public void setPlayModeAndWindow(int mode, int window) {
        mediaPlayer.setPlayModeAndWindow(mode, window);
    }

    /**
     * 噪音消除等级，0 关闭
     */
    public boolean setNoiseCancellingLevel(int level) {
        return mediaPlayer.setANRParam(level > 0, level);
    }
}
