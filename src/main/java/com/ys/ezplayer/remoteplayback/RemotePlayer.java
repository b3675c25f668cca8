package com.ys.ezplayer.remoteplayback;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ez.player.EZMediaPlayer;
import com.ys.ezplayer.common.InitParamConverter;
import com.ys.ezplayer.common.NetworkHelper;
import com.ys.ezplayer.error.PlayerException;
import com.ys.ezplayer.player.Player;
import com.ys.ezplayer.utils.LogHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The player of a recorded range: it first searches the recordings of the range (211 found, 213
 * none or failed with arg1 the code), then plays from the first recording in the range.
 * Playback failures are reported as 212 and the end of the range as 106.
 */
class RemotePlayer extends Player {
    private static final String TAG = "RemotePlayer";

    /** 1 device storage playback, 4 cloud playback */
    private final int streamSource;
    private RemoteFileSearch fileSearch;
    private Calendar startTime;
    private Calendar stopTime;
    private int noiseCancellingLevel = 0;

    RemotePlayer(Context context, int streamSource) {
        super(context, 2);
        this.streamSource = streamSource;
    }

    void setFileSearch(RemoteFileSearch fileSearch) {
        this.fileSearch = fileSearch;
    }

    RemoteFileSearch getFileSearch() {
        return fileSearch;
    }

    void setRange(Calendar startTime, Calendar stopTime) {
        this.startTime = startTime;
        this.stopTime = stopTime;
    }

    /**
     * The first recording that overlaps the range asked for, or null before a search found any.
     */
    RemotePlayBackFile getFirstFile() {
        List<RemotePlayBackFile> files = fileSearch.getFiles();
        for (RemotePlayBackFile file : files) {
            if (startTime == null || stopTime == null
                    || (file.getStopTime().after(startTime) && file.getStartTime().before(stopTime))) {
                return file;
            }
        }
        return null;
    }

    @Override
    public void sendPlayFailMsg(int errorCode) {
        setAbort();
        sendMessage(212, errorCode);
        LogHelper.d(TAG, getDeviceID() + "/" + getChannelNo() + " sendPlayFailMsg:" + errorCode);
    }

    @Override
    public synchronized void start() throws PlayerException {
        if (stopStatus) return;
        if (!NetworkHelper.getInstance().isAvailable()) throw new PlayerException(400012);
        sendMessage(102, 0);
        if (!fileSearch.getSearchDone()) {
            try {
                fileSearch.search();
            } catch (PlayerException e) {
                LogHelper.w(TAG, e);
                sendMessage(213, e.getErrorCode());
                return;
            }
            if (!fileSearch.hasRecordFile()) {
                sendMessage(213, 0);
                return;
            }
            sendMessage(211);
        }
        RemotePlayBackFile first = getFirstFile();
        if (first == null) {
            sendMessage(213, 0);
            return;
        }
        if (stopStatus) return;
        // Play from the later of the asked start and the first recording's start.
        Calendar from = startTime != null && startTime.after(first.getStartTime()) ? startTime : first.getStartTime();
        Calendar to = stopTime != null ? stopTime : first.getStopTime();

        sdkInitParam = InitParamConverter.convertStreamInitParam(deviceInfo, cameraInfo, streamSource);
        if (deviceInfo.isLocal() && streamSource != 4) {
            int userId = deviceInfo.login();
            isLoginedDevice = true;
            sdkInitParam.iNetSDKUserId = userId;
            sdkInitParam.iNetSDKChannelNumber = deviceInfo.getLanChannelNo(getChannelNo(), isIPChan);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        sdkInitParam.szStartTime = format.format(from.getTime());
        sdkInitParam.szStopTime = format.format(to.getTime());
        if (stopStatus) return;
        setEzMediaPlayer(new EZMediaPlayer(streamClientManager.getEzStreamClientManager(), sdkInitParam));
        if (!TextUtils.isEmpty(deviceInfo.getPassword())) {
            getEzMediaPlayer().setSecretKey(deviceInfo.getPassword());
        }
        startPlayTime = android.os.SystemClock.elapsedRealtime();
        setPlayStatus(1);
        getEzMediaPlayer().start();
        setMakeKeyFrame();
    }

    @Override
    public void onInfo(EZMediaPlayer.MediaInfo info) {
        super.onInfo(info);
        if (info == EZMediaPlayer.MediaInfo.MEDIA_INFO_PLAYING_FINISH && !stopStatus) {
            sendMessage(106);
        }
    }

    @Override
    public void handlePlaySuccess(@NonNull EZMediaPlayer mediaPlayer) {
        super.handlePlaySuccess(mediaPlayer);
        mediaPlayer.setANRLevel(noiseCancellingLevel > 0, noiseCancellingLevel);
    }

    /**
     * Kept and applied on play success when no stream runs; 0 turns noise cancelling off. False
     * when the playing stream refuses it.
     */
    synchronized boolean setNoiseCancellingLevel(int level) {
        EZMediaPlayer player = getEzMediaPlayer();
        if (player == null || stopStatus || player.setANRLevel(level > 0, level) == 0) {
            noiseCancellingLevel = level;
            return true;
        }
        return false;
    }

    /**
     * Rate code of the playback (1 is 1X); it can only be changed while a stream plays.
     */
    private int playSpeed = 1;

    synchronized boolean setPlaySpeed(int speed) {
        EZMediaPlayer player = getEzMediaPlayer();
        if (player == null || stopStatus) {
            return false;
        }
        playSpeed = speed;
        return true;
    }

    synchronized int getPlaySpeed() {
        return playSpeed;
    }

    synchronized boolean pause() {
        EZMediaPlayer player = getEzMediaPlayer();
        return player != null && !stopStatus && player.pause();
    }

    /** A stream resumed plays again: 104, as at its start, ends the screens' loading after a pause. */
    synchronized boolean resume() {
        EZMediaPlayer player = getEzMediaPlayer();
        boolean resumed = player != null && !stopStatus && player.resume();
        if (resumed) {
            sendMessage(104, getVideoWidth(), getVideoHeight());
        }
        return resumed;
    }

    @Override
    public synchronized void stop() {
        setPlayStatus(0);
        if (getEzMediaPlayer() == null) {
            if (isLoginedDevice) {
                deviceInfo.logout();
                isLoginedDevice = false;
            }
            return;
        }
        getEzMediaPlayer().stop();
        if (isLoginedDevice) {
            deviceInfo.logout();
            isLoginedDevice = false;
        }
        setEzMediaPlayer(null);
        submitAppLocalPlayEvent();
        super.stop();
    }
}
