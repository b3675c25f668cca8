// Stand-in for EZMediaPlayer of the vendor's player library (com.ez.player, native, not served):
// one stream player made over a stream-client manager and an InitParam. It keeps its state for
// real: started/playing/paused, sound, hard decoding, surfaces, display region, recording file, ANR
// level, secret key and the OSD time, and reports start-up through its info/error listeners from a
// worker thread. A playback stream (an InitParam with szStartTime/szStopTime, "yyyyMMdd'T'HHmmss'Z'")
// shows OSD times from its start time on and reports MEDIA_INFO_PLAYING_FINISH at its stop time. No video is decoded: the frame size follows the stream type of the InitParam (main
// 1920x1080, sub 640x360), captures write a solid frame of that size, recordings write the stream
// header they were started with.
package com.ez.player;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.ez.stream.EZStreamClientManager;
import com.ez.stream.InitParam;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class EZMediaPlayer {

    public enum MediaInfo {
        MEDIA_INFO_PLAY_PREPARED,
        MEDIA_INFO_START_PLAYING,
        MEDIA_INFO_VIDEO_SIZE_CHANGED,
        MEDIA_INFO_PLAYING_FINISH,
        MEDIA_INFO_NEED_TOKENS,
        MEDIA_INFO_SWITCH_TO_DIRECT_INNER,
        MEDIA_INFO_SWITCH_TO_DIRECT_OUTER,
        MEDIA_INFO_SWITCH_TO_P2P,
        MEDIA_INFO_SWITCH_TO_PRIVATE_STREAM,
        MEDIA_INFO_SWITCH_TO_DIRECT_REVERSE
    }

    public enum MediaError {
        MEDIA_ERROR_UNKNOWN,
        MEDIA_ERROR_OUTOF_MEMORY,
        MEDIA_ERROR_TIMEOUT,
        MEDIA_ERROR_SECRET_KEY
    }

    public interface OnInfoListener {
        boolean onInfo(EZMediaPlayer player, MediaInfo info);
    }

    public interface OnErrorListener {
        boolean onError(EZMediaPlayer player, MediaError error, int detailErrorCode);
    }

    public interface OnDelayListener {
        void onDelay(EZMediaPlayer player, float delayTime);
    }

    public interface OnStreamDataListener {
        void onDataCallBack(int mediaType, byte[] buff, int len);
    }

    /** The on-screen display time of the current frame; month counts from 1. */
    public static class EZOSDTime {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int min;
        public int sec;
    }

    /** Client types as the stream SDK reports them: 0 private stream, 1 P2P, 2/3 direct inner/outer, 6 reverse, 7 net SDK. */
    private static final int CLIENT_NET_SDK = 7;
    private static final int CLIENT_PRIVATE_STREAM = 0;

    protected final EZStreamClientManager clientManager;
    protected final InitParam initParam;
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;
    private OnDelayListener delayListener;
    private OnStreamDataListener streamDataListener;
    private volatile boolean started;
    private volatile boolean playing;
    private volatile boolean released;
    private boolean soundPlaying;
    private boolean hard;
    private String secretKey;
    private Object display;
    private long[] displayRegion;
    private String recordingPath;
    private int anrLevel;
    private boolean anrEnabled;
    private String overlayFontPath;
    private int privatePosInfo;
    private int subText;
    private int[] posBGRectColor;
    private long streamStartTime;
    private int refreshCount;
    private volatile boolean paused;
    private long pausedAt;
    private long pausedTotal;
    /** Playback range in millis, or -1 for a live stream. */
    private long playbackStart = -1;
    private long playbackStop = -1;

    public EZMediaPlayer(EZStreamClientManager clientManager, InitParam initParam) {
        this.clientManager = clientManager;
        this.initParam = initParam;
    }

    public void setOnInfoListener(OnInfoListener listener) { this.infoListener = listener; }

    public void setOnErrorListener(OnErrorListener listener) { this.errorListener = listener; }

    public void setDelayListener(OnDelayListener listener) { this.delayListener = listener; }

    public void setOnStreamDataListener(OnStreamDataListener listener) { this.streamDataListener = listener; }

    public synchronized void setSecretKey(String key) { this.secretKey = key; }

    public synchronized void setHard(boolean hard) { this.hard = hard; }

    public synchronized boolean isHard() { return hard; }

    /** Switching is honoured only while playing; returns whether decoding is now hard as asked. */
    public synchronized boolean switchToHard(boolean hard) {
        if (!playing) return false;
        this.hard = hard;
        return true;
    }

    /**
     * Opens the stream on a worker thread: a cloud stream without a serial fails with MEDIA_ERROR_UNKNOWN, a cloud
     * stream (no net SDK user) takes a token and, when none is left, asks for tokens and waits for
     * one; then it reports prepared, the frame size and start of playing.
     */
    public void start() {
        synchronized (this) {
            if (released || started) return;
            started = true;
        }
        Thread worker = new Thread(() -> {
            if (initParam == null || (initParam.iNetSDKUserId < 0 && (initParam.szDevSerial == null || initParam.szDevSerial.isEmpty()))) {
                fail(MediaError.MEDIA_ERROR_UNKNOWN, 330000);
                return;
            }
            if (initParam.iNetSDKUserId < 0 && clientManager != null && clientManager.pollToken() == null) {
                // The app fetches tokens on its own thread after this; wait up to 3 s for one.
                notifyInfo(MediaInfo.MEDIA_INFO_NEED_TOKENS);
                String token = null;
                for (int i = 0; i < 30 && token == null && started; i++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        break;
                    }
                    token = clientManager.pollToken();
                }
                if (token == null) {
                    fail(MediaError.MEDIA_ERROR_UNKNOWN, 260008);
                    return;
                }
            }
            if (!started) return;
            if (clientManager != null) clientManager.setP2PPreviewing(initParam.szDevSerial, initParam.iChannelNumber, true);
            synchronized (this) {
                playing = true;
                streamStartTime = System.currentTimeMillis();
                playbackStart = parseTime(initParam.szStartTime);
                playbackStop = parseTime(initParam.szStopTime);
            }
            notifyInfo(MediaInfo.MEDIA_INFO_PLAY_PREPARED);
            notifyInfo(MediaInfo.MEDIA_INFO_VIDEO_SIZE_CHANGED);
            notifyInfo(MediaInfo.MEDIA_INFO_START_PLAYING);
            // A playback stream ends by itself at its stop time.
            while (playbackStop > 0 && playing && !released) {
                if (currentTimeMillis() >= playbackStop) {
                    notifyInfo(MediaInfo.MEDIA_INFO_PLAYING_FINISH);
                    break;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }, "EZMediaPlayer-" + (initParam != null ? initParam.szDevSerial : ""));
        worker.start();
    }

    private static long parseTime(String time) {
        if (time == null || time.isEmpty()) return -1;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getDefault());
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** Wall time of the frame shown now: the clock for live, start time plus time played for playback. */
    private synchronized long currentTimeMillis() {
        if (playbackStart < 0) return System.currentTimeMillis();
        long now = paused ? pausedAt : System.currentTimeMillis();
        return playbackStart + (now - streamStartTime - pausedTotal);
    }

    /** Pauses a running stream; false when not playing or already paused. */
    public synchronized boolean pause() {
        if (!playing || paused) return false;
        paused = true;
        pausedAt = System.currentTimeMillis();
        return true;
    }

    /** Resumes a paused stream; false when not paused. */
    public synchronized boolean resume() {
        if (!playing || !paused) return false;
        pausedTotal += System.currentTimeMillis() - pausedAt;
        paused = false;
        return true;
    }

    public boolean isPaused() { return paused; }

    private void fail(MediaError error, int code) {
        synchronized (this) {
            started = false;
            playing = false;
        }
        OnErrorListener listener = errorListener;
        if (listener != null) listener.onError(this, error, code);
    }

    private void notifyInfo(MediaInfo info) {
        OnInfoListener listener = infoListener;
        if (listener != null && !released) listener.onInfo(this, info);
    }

    public void stop() {
        boolean wasPlaying;
        synchronized (this) {
            wasPlaying = playing;
            started = false;
            playing = false;
            paused = false;
            soundPlaying = false;
        }
        if (wasPlaying) {
            if (recordingPath != null) stopRecordingEx();
            if (clientManager != null && initParam != null) {
                clientManager.setP2PPreviewing(initParam.szDevSerial, initParam.iChannelNumber, false);
            }
            OnStreamDataListener listener = streamDataListener;
            if (listener != null) listener.onDataCallBack(1, null, 0);
        }
    }

    public void release() {
        stop();
        released = true;
        infoListener = null;
        errorListener = null;
        delayListener = null;
        streamDataListener = null;
    }

    public boolean isPlaying() { return playing; }

    public int getClientType() {
        if (initParam == null) return -1;
        return initParam.iNetSDKUserId >= 0 ? CLIENT_NET_SDK : CLIENT_PRIVATE_STREAM;
    }

    public int getVideoWidth() {
        if (!playing) return 0;
        return initParam != null && initParam.iStreamType == 2 ? 640 : 1920;
    }

    public int getVideoHeight() {
        if (!playing) return 0;
        return initParam != null && initParam.iStreamType == 2 ? 360 : 1080;
    }

    /** Bytes received since start at the nominal rate of the stream (main 4 Mbit/s, sub 512 kbit/s). */
    public synchronized long getStreamFlow() {
        if (!playing) return 0L;
        long bytesPerSecond = initParam != null && initParam.iStreamType == 2 ? 64 * 1024 : 512 * 1024;
        long now = paused ? pausedAt : System.currentTimeMillis();
        return (now - streamStartTime - pausedTotal) * bytesPerSecond / 1000;
    }

    public synchronized EZOSDTime getOSDTime() {
        if (!playing) return null;
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(currentTimeMillis());
        EZOSDTime time = new EZOSDTime();
        time.year = now.get(Calendar.YEAR);
        time.month = now.get(Calendar.MONTH) + 1;
        time.day = now.get(Calendar.DAY_OF_MONTH);
        time.hour = now.get(Calendar.HOUR_OF_DAY);
        time.min = now.get(Calendar.MINUTE);
        time.sec = now.get(Calendar.SECOND);
        return time;
    }

    public synchronized void playSound() { if (playing) soundPlaying = true; }

    public synchronized void stopSound() { soundPlaying = false; }

    public synchronized boolean isSoundPlaying() { return soundPlaying; }

    public synchronized void setDisplay(SurfaceHolder holder) { this.display = holder; }

    public synchronized void setDisplayEx(SurfaceTexture surfaceTexture) { this.display = surfaceTexture; }

    public synchronized Object getDisplay() { return display; }

    public synchronized void refreshPlay() { if (playing) refreshCount++; }

    /** Four -1 values reset to the whole frame; a region outside the frame is refused. */
    public synchronized boolean setDisplayRegion(long left, long top, long right, long bottom) {
        if (!playing) return false;
        if (left == -1 && top == -1 && right == -1 && bottom == -1) {
            displayRegion = null;
            return true;
        }
        if (left < 0 || top < 0 || right <= left || bottom <= top
                || right > getVideoWidth() || bottom > getVideoHeight()) {
            return false;
        }
        displayRegion = new long[]{left, top, right, bottom};
        return true;
    }

    /** Writes the current frame as a JPEG; 0 on success, -1 when not playing or not writable. */
    public int capture(String path) {
        if (!playing || path == null) return -1;
        Bitmap frame = Bitmap.createBitmap(getVideoWidth(), getVideoHeight(), Bitmap.Config.RGB_565);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return frame.compress(Bitmap.CompressFormat.JPEG, 80, out) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        } finally {
            frame.recycle();
        }
    }

    public synchronized boolean isRecording() { return recordingPath != null; }

    /** Starts writing the stream to path: the stream header of this player goes in first. */
    public synchronized boolean startRecordingEx(String path) {
        if (!playing || recordingPath != null || path == null) return false;
        try (FileOutputStream out = new FileOutputStream(path)) {
            String header = "EZSTREAM " + initParam.szDevSerial + " " + initParam.iChannelNumber + " "
                    + initParam.iStreamType + " " + getVideoWidth() + "x" + getVideoHeight() + "\n";
            out.write(header.getBytes("UTF-8"));
        } catch (IOException e) {
            return false;
        }
        recordingPath = path;
        return true;
    }

    public synchronized boolean stopRecordingEx() {
        if (recordingPath == null) return false;
        recordingPath = null;
        return true;
    }

    /** 0 when accepted; levels run from 0 to 3. */
    public synchronized int setANRLevel(boolean enable, int level) {
        if (level < 0 || level > 3) return -1;
        anrEnabled = enable;
        anrLevel = enable ? level : 0;
        return 0;
    }

    public synchronized void setOverlayFontPath(String path) { this.overlayFontPath = path; }

    public synchronized void setPrivatePosInfo(int subtype) { this.privatePosInfo = subtype; }

    public synchronized void setSubText(int subtype) { this.subText = subtype; }

    public synchronized void setPosBGRectColor(int r, int g, int b, int a) { this.posBGRectColor = new int[]{r, g, b, a}; }

    /** JSON statistics of the whole play, or null before any stream was opened. */
    public synchronized String getRootStatistics() {
        if (initParam == null || streamStartTime == 0) return null;
        return "{\"systemName\":\"app_video_preview\",\"sn\":\"" + initParam.szDevSerial + "\",\"cn\":"
                + initParam.iChannelNumber + ",\"clnType\":" + getClientType() + "}";
    }

    /** No sub-stream attempts are made by the stand-in, so there are no sub statistics. */
    public String[] getSubStatistics() {
        return null;
    }
}
