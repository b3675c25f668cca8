/*
 * Live-play player on top of Player type 1. start checks the network and may log into a local or
 * LAN device. It then builds an EZMediaPlayer, or the FEC variant when a FEC player is attached,
 * and starts it. stop tears the player down, logs out of the device and passes the stream
 * statistics to a background task for reporting. One AppLivePlayMasterEvent gathers device,
 * camera, mode and timing fields across calls and is cloned at stop. start and stop are
 * synchronized and re-check stopStatus between slow steps, so an abort can cut a start short.
 */
package com.ys.ezplayer.realplay;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ez.player.EZFECMediaPlayer;
import com.ez.player.EZMediaPlayer;
import com.ez.stream.InitParam;
import com.ys.ezplayer.common.GlobalHolder;
import com.ys.ezplayer.common.InitParamConverter;
import com.ys.ezplayer.common.NetworkHelper;
import com.ys.ezplayer.error.PlayerException;
import com.ys.ezplayer.log.app.AppLocalPlayEvent;
import com.ys.ezplayer.log.sdk.AppLivePlayMasterEvent;
import com.ys.ezplayer.log.sdk.AppLivePlaySubEvent;
import com.ys.ezplayer.param.CameraParam;
import com.ys.ezplayer.param.DeviceParam;
import com.ys.ezplayer.player.Player;
import com.ys.ezplayer.utils.JsonUtils;
import com.ys.ezplayer.utils.LogHelper;
import com.ys.ezplayer.utils.Utils;

import java.util.Calendar;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class MediaPlayer extends Player implements IMediaPlayer {
    private static final String TAG = "MediaPlayer-JAVA";

    // 实时预览数据上报内容
    private AppLivePlayMasterEvent mRealPlayReportInfo;
    /**
     * The level is kept even while no player exists, so handlePlaySuccess can apply it again to
     * each new player.
     */
    private int mNoiseCancellingLevel = 0;   //噪音消除等级,默认为0 -- 关闭

    /**
     * The report event is created once and reused for every start/stop cycle of this instance.
     */
    public MediaPlayer(Context context) {
        super(context, 1);
        mRealPlayReportInfo = new AppLivePlayMasterEvent();
    }

    @Override
    public void setFECMediaPlayer(IFECMediaPlayer fecMediaPlayer) {
        this.fecMediaPlayer = fecMediaPlayer;
    }

    @Override
    public void setDeviceCamera(@NonNull DeviceParam deviceParam, @NonNull CameraParam cameraParam) {
        super.setDeviceCamera(deviceParam, cameraParam);

        // These fields go into the shared report event, so the statistics cloned at stop carry
        // them.
        mRealPlayReportInfo.setDnt(deviceParam.getNetType());
        mRealPlayReportInfo.setSn(cameraParam.getDeviceSerial());
        mRealPlayReportInfo.setCn(cameraParam.getChannelNo());
        mRealPlayReportInfo.setVideoLevel(cameraParam.getVideoLevel());
    }

    @Override
    public boolean onDetailError(int error) {
        // All the listed codes share one block. If the stream type is not 2, control leaves the
        // switch and the base handler decides.
        switch (error) {
            // 收到 stream 请求失败的场景
            case 330023:
            case 330028:
            case 330029:
            case 330091:
            case 330404:
            case 330410:
            case 380053:
            case 245451:
            case 330416: {
                if (sdkInitParam != null && sdkInitParam.iStreamType == 2) {
                    // Video level 2 is written into cameraInfo before the restart, so init params
                    // built later from cameraInfo use it.
                    cameraInfo.setVideoLevel(2);
                    sendMessage(114, 2, 1);
                    // The restart runs on playExecutor, not inline. Returning true skips the base
                    // handler.
                    playExecutor.execute(this::restart);
                    return true;
                }
            }
        }
        return super.onDetailError(error);
    }

    @Override
    public void sendPlayFailMsg(int errorCode) {
        LogHelper.d(TAG, getDeviceID() + "/" + getChannelNo());

        // For a net-SDK play, the local event records resultCode 1 and the error code. Otherwise
        // the event is dropped, so nothing is submitted for it.
        if (isPlayByNetSDK()) {
            if (appLocalPlayEvent != null) {
                appLocalPlayEvent.resultCode = 1;
                appLocalPlayEvent.error = errorCode;
            }
        } else {    /*isPlayByStreamSDK*/
            appLocalPlayEvent = null;
        }

        // After the abort, the report event gets its stop time and user-exit flag 0, and then
        // message 105 carries errorCode.
        setAbort();

        mRealPlayReportInfo.setStopTime();
        mRealPlayReportInfo.setUserExit(0);
        sendMessage(105, errorCode);
        LogHelper.d(TAG, getDeviceID() + "/" + getChannelNo() + " sendPlayFailMsg:" + errorCode);
    }

    /**
     * Chooses the init param and may log into the device. A local device must log in, and a
     * failure is rethrown. A LAN login is tried only when the last login succeeded, and a failure
     * there is only printed; otherwise checkLoginDevice runs. Without a login, userId stays -1 and
     * the converter's net-SDK fields are kept.
     */
    private void createEZMediaPlayer() throws PlayerException {
        LogHelper.d(TAG, getDeviceID() + "/" + getChannelNo() + " createEZMediaPlayer, LastLoginStatus:" + deviceInfo.getLastLoginStatus());

        // Cleared first, so a rethrown login failure leaves no param from an earlier start.
        sdkInitParam = null;
        if (deviceInfo.isLocal() || isLoginDevice) {
            int userId = -1;
            if (deviceInfo.isLocal()) {
                try {
                    userId = deviceInfo.login();
                    isLoginedDevice = true;
                } catch (PlayerException e) {
                    LogHelper.w(TAG, e);
                    throw e;
                }
            } else if (isLoginDevice) {
                if (deviceInfo.getLastLoginStatus()) {
                    try {
                        userId = deviceInfo.login();
                        isLoginedDevice = true;
                    } catch (PlayerException e) {
                        e.printStackTrace();
                    }
                } else {
                    checkLoginDevice();
                }
            }
            sdkInitParam = InitParamConverter.convertStreamInitParam(deviceInfo, cameraInfo, 0);

            if (userId >= 0) {
                sdkInitParam.iNetSDKUserId = userId;
                sdkInitParam.iChannelNumber = getChannelNo();
                // A local device uses the channel number as is, while a LAN-logged device maps it
                // through getLanChannelNo together with isIPChan.
                sdkInitParam.iNetSDKChannelNumber = (deviceInfo.isLocal() ? getChannelNo() : deviceInfo.getLanChannelNo(getChannelNo(), isIPChan));
            }
        } else {
            sdkInitParam = InitParamConverter.convertStreamInitParam(deviceInfo, cameraInfo, 0);
        }
        // If stopStatus was set meanwhile, no player is built. start checks stopStatus again
        // before it uses the player.
        if (stopStatus) {
            return;
        }
        LogHelper.d(TAG, () -> "sdkInitParam " + sdkInitParam + " " + deviceInfo.getDeviceSerial() + "-" + cameraInfo.getChannelNo());

        // 创建播放器
        if (fecMediaPlayer != null) {
            // With a FEC player attached, the new FEC player becomes the active player and is also
            // handed to the FEC wrapper with argument 1.
            EZFECMediaPlayer ezfecMediaPlayer = new EZFECMediaPlayer(streamClientManager.getEzStreamClientManager(), sdkInitParam);

            setEzMediaPlayer(ezfecMediaPlayer);
            fecMediaPlayer.setEZFECMediaPlayer(ezfecMediaPlayer, 1);
        } else {
            setEzMediaPlayer(new EZMediaPlayer(streamClientManager.getEzStreamClientManager(), sdkInitParam));
        }

        // The device password is set as the player's secret key only when it is non-empty.
        if (!TextUtils.isEmpty(deviceInfo.getPassword())) {
            getEzMediaPlayer().setSecretKey(deviceInfo.getPassword());
        }
    }

    @Override
    public void handlePlaySuccess(@NotNull EZMediaPlayer mediaPlayer) {
        super.handlePlaySuccess(mediaPlayer);
        // A positive stored level turns noise cancelling on at that level; zero or below turns it
        // off with level 0. For example, level 3 stored before start gives setANRLevel(true, 3) on
        // the new player.
        if (0 < mNoiseCancellingLevel)
            setANRParam(true, mNoiseCancellingLevel);
        else setANRParam(false, 0);
    }

    @Override
    public synchronized void start() throws PlayerException {
        if (stopStatus) return;
        // With no network available, this throws PlayerException 400012 before any message is sent
        // or any player is created.
        if (!NetworkHelper.getInstance().isAvailable()) throw new PlayerException(400012);

        mRealPlayReportInfo.setStartTime();
        LogHelper.d(TAG, () -> getDeviceID() + "/" + getChannelNo() + " startPlay time:" + System.currentTimeMillis());
        sendMessage(102, 0);

        createEZMediaPlayer();

        if (stopStatus) return;
        // The local play event is made only when iNetSDKUserId is non-negative, as after a
        // successful login in createEZMediaPlayer. The first argument is 1 for a local device and
        // 3 otherwise.
        if (sdkInitParam.iNetSDKUserId >= 0) {
            appLocalPlayEvent = new AppLocalPlayEvent(deviceInfo.isLocal() ? 1 : 3,
                    getDeviceID(), getChannelNo(), getScreenCount());
        }

        // Waits for any running P2P preview of the same camera before starting.
        checkP2PPreviewing();

        // Hard decoding needs the config's hard-decode-first flag plus either a local device or a
        // non-empty talk-state set.
        getEzMediaPlayer().setHard((deviceInfo.isLocal() || !GlobalHolder.getTalkStates().isEmpty()) && GlobalHolder.configParam.getHardDecodeFirst());

        if (stopStatus) return;
        // Uses elapsed realtime, so wall-clock changes do not skew the start stamp.
        startPlayTime = SystemClock.elapsedRealtime();
        LogHelper.d(TAG, () -> getDeviceID() + "/" + getChannelNo() + " startPlay core start");
        // Status 1 is set before the core start; stop checks for status 1 when it marks the local
        // event.
        setPlayStatus(1);
        setPosInfoConfig();
        getEzMediaPlayer().start();
        setMakeKeyFrame();
        LogHelper.d(TAG, () -> getDeviceID() + "/" + getChannelNo() + " startPlay done");
    }

    private void checkP2PPreviewing() {
        if (deviceInfo.isLocal())
            return;

        // Polls at most 5 times, 500 ms apart, so it waits about 2.5 s at most. It ends early when
        // stopStatus is set or the preview ends. An interrupt is only printed and polling goes on.
        int retry = 5;
        while (!stopStatus && retry-- > 0 && streamClientManager.isP2PPreviewing(cameraInfo.getDeviceSerial(), cameraInfo.getChannelNo())) {
            LogHelper.d(TAG, getDeviceID() + "/" + getChannelNo() + " isP2PPreviewing waiting");
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void stop() {
        // A stop that arrives while the status is still 1 records resultCode 1 and error -2 on the
        // local event.
        if (getPlayStatus() == 1 && appLocalPlayEvent != null) {
            appLocalPlayEvent.resultCode = 1;
            appLocalPlayEvent.error = -2;
        }
        setPlayStatus(0);

        // Without a player, only the status is reset and a device login is logged out; the
        // statistics and super.stop steps are skipped.
        if (getEzMediaPlayer() == null) {
            if (isLoginedDevice) {
                deviceInfo.logout();
                isLoginedDevice = false;
            }
            return;
        }

        LogHelper.d(TAG, getDeviceID() + "/" + getChannelNo() + " stopPlay");

        // The OSD time is read before the player stops and is used only in the log line.
        Calendar osdTime = getOSDTime();
        LogHelper.d(TAG, getDeviceID() + "/" + getChannelNo() + " stopPlay:" + (osdTime != null ? osdTime.toString() : "end"));

        getEzMediaPlayer().stop();

        if (isLoginedDevice) {
            deviceInfo.logout();
            isLoginedDevice = false;
        }

        // The statistics and the init param the player used are read before setEzMediaPlayer(null)
        // drops the player.
        getPlayStatistics(getEzMediaPlayer().getRootStatistics(), getEzMediaPlayer().getSubStatistics(), sdkInitParam);

        setEzMediaPlayer(null);

        // The local event is submitted and super.stop runs only after the player reference is
        // cleared.
        submitAppLocalPlayEvent();
        super.stop();

        LogHelper.d(TAG, getDeviceID() + "/" + getChannelNo() + " stopPlay release");
    }

    /**
     * Slot 0 is kept for the root statistics and the sub statistics are copied after it, so 2 subs
     * give a length of 3. The shared report event is cloned now, so later changes to it do not
     * reach this report. The rest runs on the local executor.
     */
    private void getPlayStatistics(String rootStatistics, String[] subStatistics, InitParam usedInitParam) {
        String[] allStatistics = new String[subStatistics != null ? (subStatistics.length + 1) : 1];

        if (subStatistics != null) {
            System.arraycopy(subStatistics, 0, allStatistics, 1, subStatistics.length);
        }

        AppLivePlayMasterEvent event = mRealPlayReportInfo.clone();
        GlobalHolder.getLocalExecutor().execute(() -> {
            // A local device or a null root skips all reporting, onDcLog included.
            if (!deviceInfo.isLocal() && rootStatistics != null) {
                event.setNetStatus(NetworkHelper.getInstance().isAvailable() ? 1 : 0);
                event.setStopTime();
                // Slot 0 merges the cloned master event with the root JSON, and each sub slot is
                // merged with a new sub event.
                allStatistics[0] = JsonUtils.combineJson(event, rootStatistics);

                for (int i = 1; i < allStatistics.length; i++) {
                    allStatistics[i] = JsonUtils.combineJson(new AppLivePlaySubEvent(), allStatistics[i]);
                }
                GlobalHolder.globalParam.onDcLog(allStatistics);

                /* 汇报播放错误 */
                if (allStatistics.length > 1) for (int i = 1; i < allStatistics.length; i++) {
                    // Each sub statistic is parsed and routed by systemName. A direct stream with
                    // via 0 or 1 goes to the inner or outer function; P2P and VTDU streams go to
                    // their own functions. Other names or via values are not reported, and a parse
                    // failure is logged before the loop moves on.
                    try {
                        String statistic = allStatistics[i];
                        JSONObject jsonObject = new JSONObject(statistic);
                        String systemName = jsonObject.optString("systemName");
                        if ("app_video_preview_direct".equals(systemName)) {
                            int via = jsonObject.optInt("via");
                            if (via == 0 || via == 1) {
                                Utils.reportStreamError("business_real_play",
                                        via == 0 ? "function_directInner_stream" : "function_directOuter_stream",
                                        jsonObject, deviceInfo, usedInitParam);
                            }
                        } else if ("app_video_preview_p2p".equals(systemName)) {
                            Utils.reportStreamError("business_real_play",
                                    "function_p2p_stream",
                                    jsonObject, deviceInfo, usedInitParam);
                        } else if ("app_video_preview_vtdu".equals(systemName)) {
                            Utils.reportStreamError("business_real_play",
                                    "function_vtdu_stream",
                                    jsonObject, deviceInfo, usedInitParam);
                        }
                    } catch (Exception e) {
                        LogHelper.w(TAG, e);
                    }
                }

            }
        });
    }

    @Override
    public AppLivePlayMasterEvent getRealPlayReportInfo() {
        return mRealPlayReportInfo;
    }

    /**
     * 获取播放类型的描述
     */
    @Override
    public String getPlayTypeString() {
        LogHelper.d(TAG, getDeviceID() + "/" + getChannelNo() + " getPlayType:" + getPlayType());

        String name;
        // The label is a LAN or cloud prefix, then a sub or main prefix only when an init param
        // exists (stream type 2 gives sub), then Utils' play-type text.
        name = (deviceInfo.isLocal() ? "局域网-" : "云-");
        name = (sdkInitParam != null ? name + (sdkInitParam.iStreamType == 2 ? "子-" : "主-") : name);
        return name + Utils.getPlayTypeString(getPlayType(), sdkInitParam);
    }

    @Override
    public void setPlayModeAndWindow(int mode, int window) {
        // Only records mode and window in the report event; the player is not touched.
        mRealPlayReportInfo.setPm(mode);
        mRealPlayReportInfo.setPw(window);
    }

    @Override
    public boolean setANRParam(boolean enable, int level) {
        // With no player, or after an abort, the level is only stored and true is returned, so
        // handlePlaySuccess can apply it later.
        if (getEzMediaPlayer() == null || stopStatus) {
            LogHelper.d(TAG, "setANRParam success on stop: enable=" + enable + ", level=" + level);
            mNoiseCancellingLevel = level;
            return true;
        }

        int ret = getEzMediaPlayer().setANRLevel(enable, level);
        // The level is stored only when setANRLevel returns 0; otherwise the old level stays and
        // false is returned.
        if (ret == 0) {
            mNoiseCancellingLevel = level;

            LogHelper.d(TAG, "setANRParam success: enable=" + enable + ", level=" + level);
            return true;
        } else {
            LogHelper.d(TAG, "setANRParam fail: enable=" + enable + ", level=" + level);
            return false;
        }
    }
}
