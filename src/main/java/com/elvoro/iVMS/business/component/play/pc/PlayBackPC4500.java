/*
 * Plays back a device recording over a time range through HCNetSDK and feeds the received stream
 * into the local PlayM4 player. play2 runs the base setup, opens the time-range playback, routes
 * its data callback into writeStreamData, optionally applies stream conversion, starts the
 * transfer and waits for the player to open. While playing, a CTimer callback polls the transfer
 * position and reports the OSD time, and an SDK exception listener stops playback on a matching
 * exception. pause2 and resume drive both the local player and the device stream until the end is
 * reached.
 */
package com.elvoro.iVMS.business.component.play.pc;

import com.hikvision.hikconnect.sdk.deviceability.ConvertStreamPara;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_COMPRESSION_INFO_V30;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.netsdk.PlaybackCallBack;
import com.elvoro.iVMS.base.NETSDKExceptionManager;
import com.elvoro.iVMS.business.component.play.param.BasePCParam;
import com.elvoro.iVMS.business.component.play.param.PlayBackPCParam4500;
import com.elvoro.iVMS.business.component.play.param.p.BasePCChannel;
import com.elvoro.iVMS.business.component.play.param.p.LocalPCDevice;
import com.elvoro.iVMS.business.component.play.util.CTimer;

import java.util.Calendar;

import org.MediaPlayer.PlayM4.Player;

public class PlayBackPC4500 extends BasePlayBackPC {
    private static final String TAG = "com.elvoro.iVMS.business.component.play.pc.PlayBackPC4500";
    private PlaybackCallBack playbackCallBack = null;
    private NETSDKExceptionManager.SDKExceptionCallBackListener exceptionListener2 = null;

    public PlayBackPC4500(BasePCParam basePCParam) {
        super(basePCParam);
        onPlayInit();
    }

    @Override
    public final boolean play2() {
        synchronized (this.playLock) {
            // Nothing here runs unless the base play2 succeeds.
            if (!super.play2()) {
                return false;
            }

            PlayBackPCParam4500 playBackPCParam4500 = (PlayBackPCParam4500) super.getParam();
            LocalPCDevice device = playBackPCParam4500.getLocalDevice();
            BasePCChannel channel = playBackPCParam4500.getLocalChannel();
            // The start and end times are copied into fresh Calendar objects before conversion, so
            // the parameter calendars are only read.
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(playBackPCParam4500.startTime.getTimeInMillis());
            NET_DVR_TIME toNetSdkTime = toNetSdkTime(instance);
            instance = Calendar.getInstance();
            instance.setTimeInMillis(playBackPCParam4500.endTime.getTimeInMillis());
            this.handle = HCNetSDK.getInstance().NET_DVR_PlayBackByTime(device.index, channel.channel, toNetSdkTime, toNetSdkTime(instance));
            // A handle of -1 means the time-range playback was not opened; the SDK's last error is
            // kept.
            if (-1 == this.handle) {
                this.status = PlayStatus.STOP;
                this.errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
                return false;
            } else if (!HCNetSDK.getInstance().NET_DVR_SetPlayDataCallBack(this.handle, this.playbackCallBack)) {
                this.status = PlayStatus.STOP;
                this.errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
                HCNetSDK.getInstance().NET_DVR_StopPlayBack(this.handle);
                this.handle = -1;
                return false;
            } else {
                // With flag set, conversion parameters are required; the resolution is narrowed to
                // a byte for the compression structure before control command 33 is sent.
                if (playBackPCParam4500.flag) {
                    ConvertStreamPara convertStreamPara = playBackPCParam4500.streamConvertPara;
                    if (convertStreamPara == null) {
                        this.status = PlayStatus.STOP;
                        this.errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
                        HCNetSDK.getInstance().NET_DVR_StopPlayBack(this.handle);
                        this.handle = -1;
                        return false;
                    }
                    NET_DVR_COMPRESSION_INFO_V30 compressionInfo = new NET_DVR_COMPRESSION_INFO_V30();
                    byte resolution = (byte) convertStreamPara.resolution;
                    int frameRate = convertStreamPara.videoFrameRate;
                    int bitrate = convertStreamPara.videoBitrate;
                    compressionInfo.byResolution = resolution;
                    compressionInfo.dwVideoFrameRate = frameRate;
                    compressionInfo.dwVideoBitrate = bitrate;
                    if (!HCNetSDK.getInstance().NET_DVR_PlayBackControl_V50(this.handle, 33, compressionInfo, null)) {
                        this.status = PlayStatus.STOP;
                        this.errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
                        HCNetSDK.getInstance().NET_DVR_StopPlayBack(this.handle);
                        this.handle = -1;
                        return false;
                    }
                }
                // Control command 1 is sent only after the data callback and any conversion are in
                // place.
                if (!HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(this.handle, 1, null, 0, null)) {
                    this.status = PlayStatus.STOP;
                    this.errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
                    HCNetSDK.getInstance().NET_DVR_StopPlayBack(this.handle);
                    this.handle = -1;
                    return false;
                }
                // Stream 0 calls NET_DVR_MakeKeyFrame, 1 calls NET_DVR_MakeKeyFrameSub, and any
                // other value calls neither.
                int streamType = channel.stream;
                if (streamType != 0) {
                    if (streamType == 1) {
                        HCNetSDK.getInstance().NET_DVR_MakeKeyFrameSub(device.index, channel.channel);
                    }
                } else {
                    HCNetSDK.getInstance().NET_DVR_MakeKeyFrame(device.index, channel.channel);
                }
                // If the player never opens, the device playback and local player are released and
                // the result of resume with the parameters is returned instead.
                if (!awaitOpen()) {
                    HCNetSDK.getInstance().NET_DVR_StopPlayBack(this.handle);
                    this.handle = -1;
                    release();
                    return resume(playBackPCParam4500);
                }
                // reachedEnd is cleared for the new session; the timer and exception listener are
                // registered only on success, and stop2 removes them.
                this.reachedEnd = false;
                CTimer.getInstance().addCallback(this.timerCallback);
                this.status = PlayStatus.PLAY;
                NETSDKExceptionManager.getInstance().addListener(this.exceptionListener2);
                return true;
            }
        }
    }

    @Override
    public final void stop2() {
        synchronized (this.playLock) {
            // STOP is set first so the retry loop in writeStreamData exits before the port is
            // released.
            this.status = PlayStatus.STOP;
            if (this.timerCallback != null) {
                CTimer.getInstance().removeCallback(this.timerCallback);
            }
            // An active recording is stopped before the stream it records from is closed.
            if (this.recordComponent.recording) {
                this.recordComponent.stopRecording();
            }
            // The exception listener is removed only when a handle is held, matching where play2
            // adds it.
            if (this.handle != -1) {
                NETSDKExceptionManager.getInstance().removeListener(this.exceptionListener2);
                HCNetSDK.getInstance().NET_DVR_StopPlayBack(this.handle);
                this.handle = -1;
            }
            release();
            super.stop2();
        }
    }

    @Override
    public final boolean pause2() {
        if (-1 == this.port || PlayStatus.PLAY != this.status) {
            this.errorCode = 5607;
            return false;
        }
        if (!Player.getInstance().pause(this.port, 1)) {
            setError(Player.getInstance().getLastError(this.port));
            return false;
        } else if (this.reachedEnd) {
            this.status = PlayStatus.PAUSE;
            return true;
        } else {
            boolean success = HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(this.handle, 3, null, 0, null);
            if (success) {
                this.status = PlayStatus.PAUSE;
            } else {
                this.errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
            }
            return success;
        }
    }

    @Override
    public final boolean resume() {
        if (-1 == this.port || PlayStatus.PAUSE != this.status) {
            this.errorCode = 5607;
            return false;
        } else if (Player.getInstance().pause(this.port, 0)) {
            boolean success;
            // Mirrors pause2: after reachedEnd only the local player resumes; otherwise control
            // command 4 is sent to the device as well.
            if (this.reachedEnd) {
                this.status = PlayStatus.PLAY;
                return true;
            } else {
                success = HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(this.handle, 4, null, 0, null);
                if (success) {
                    this.status = PlayStatus.PLAY;
                    return success;
                } else {
                    this.errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
                    return success;
                }
            }
        } else {
            setError(Player.getInstance().getLastError(this.port));
            return false;
        }
    }

    /**
     * Returns the component parameters cast to PlayBackPCParam4500; the exception listener reads
     * them once when it is created.
     */
    protected final PlayBackPCParam4500 isNotPlaying() {
        return (PlayBackPCParam4500) super.getParam();
    }

    @Override
    protected final void onPlayInit() {
        this.playbackCallBack = new PlaybackCallBack() {
            @Override
            public void fPlayDataCallBack(int playHandle, int dataType, byte[] data, int length) {
                // The playHandle argument is ignored; every packet is passed on with its type and
                // length.
                writeStreamData(dataType, data, length);
            }
        };
        this.timerCallback = new CTimer.ITimerCallback() {
            @Override
            public final void onTick() {
                // Position 100 means the device has sent everything; flush the player
                if (100 == HCNetSDK.getInstance().NET_DVR_GetPlayBackPos(PlayBackPC4500.this.handle)) {
                    // reachedEnd stops pause and resume from sending device commands; this check
                    // repeats on every tick while the position stays at 100.
                    PlayBackPC4500.this.reachedEnd = true;
                    Player.getInstance().inputData(PlayBackPC4500.this.port, null, -1);
                }
                // The OSD time is reported on every tick, as -1 when the player has no time to
                // give.
                long playbackTime = getPlaybackTimeMillis();
                if (PlayBackPC4500.this.osdTimeListener != null) {
                    PlayBackPC4500.this.osdTimeListener.onOSDTime(playbackTime);
                }
            }
        };
        this.exceptionListener2 = new NETSDKExceptionManager.SDKExceptionCallBackListener() {
            // Captured when onPlayInit runs in the constructor, so it reflects the parameters at
            // that point.
            PlayBackPCParam4500 playParam = isNotPlaying();

            @Override
            public final void onException(int execeptionType, int userId, int streamHandle) {
                LogUtil.printInfo(TAG, "回放失败回调execeptionType=" + String.valueOf(execeptionType));
                // Only exception type 32784 counts, and only when the user id matches the device
                // index or the stream handle matches this playback; all others are just logged.
                if (!(this.playParam.getLocalDevice().index == userId || PlayBackPC4500.this.handle == streamHandle) || 32784 != execeptionType) {
                    return;
                }

                // With no exception listener set, a matching exception is logged and playback
                // keeps running.
                if (PlayBackPC4500.this.exceptionListener != null) {
                    PlayBackPC4500.this.exceptionListener.onPlayBackException();
                    LogUtil.printInfo(TAG, "回放失败回调执行了mExceptionListener.onPlayBackExceptionBG()");
                    // stop2 takes playLock, then removes this listener and stops the device
                    // playback.
                    PlayBackPC4500.this.stop2();
                }
            }
        };
    }

    /**
     * Converts a Calendar to the SDK time structure; Calendar months are 0-based, so MONTH 2
     * (March) becomes dwMonth 3, and hours come from the 24-hour field.
     */
    private static NET_DVR_TIME toNetSdkTime(Calendar calendar) {
        NET_DVR_TIME time = new NET_DVR_TIME();
        time.dwYear = calendar.get(Calendar.YEAR);
        time.dwMonth = calendar.get(Calendar.MONTH) + 1;
        time.dwDay = calendar.get(Calendar.DATE);
        time.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
        time.dwMinute = calendar.get(Calendar.MINUTE);
        time.dwSecond = calendar.get(Calendar.SECOND);
        return time;
    }
}
