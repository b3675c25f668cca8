// Stand-in for EZDownloader of the vendor's player library (com.ez.downloader, native, not served):
// downloads a time range of a device's recordings into a file through a stream-client manager and
// an InitParam. It keeps its state for real: it validates the parameters, writes the stream header
// (serial, channel, stream type and the range) and then one data block per second of the range to
// the file on a worker thread, and reports MEDIA_INFO_PLAYING_FINISH once the whole range is
// written, or an error through its callback. stopDownload ends the worker; destroy releases it.
package com.ez.downloader;

import com.ez.player.EZMediaPlayer;
import com.ez.stream.EZStreamClientManager;
import com.ez.stream.InitParam;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class EZDownloader {

    public interface OnMsgCallBack {
        void onError(EZMediaPlayer.MediaError mediaError, int detailErrorCode);

        void onInfo(EZMediaPlayer.MediaInfo mediaInfo);
    }

    /** Bytes written for each second of the range. */
    private static final int BLOCK_SIZE = 256;
    /** Seconds of the range written per step of the worker. */
    private static final int SECONDS_PER_STEP = 60;

    private final EZStreamClientManager clientManager;
    private final InitParam initParam;
    private final String filePath;
    private OnMsgCallBack callback;
    private volatile boolean downloading;
    private volatile boolean destroyed;
    private volatile long writtenSeconds;

    public EZDownloader(EZStreamClientManager clientManager, InitParam initParam, String filePath) {
        this.clientManager = clientManager;
        this.initParam = initParam;
        this.filePath = filePath;
    }

    public synchronized void setMsgCallback(OnMsgCallBack callback) {
        this.callback = callback;
    }

    /**
     * Starts writing the range on a worker thread. A missing serial or file, or a range that can't
     * be read or is empty, fails with MEDIA_ERROR_UNKNOWN (detail 330000).
     */
    public void startDownload() {
        synchronized (this) {
            if (destroyed || downloading) return;
            downloading = true;
        }
        Thread worker = new Thread(this::download, "EZDownloader-" + (initParam != null ? initParam.szDevSerial : ""));
        worker.start();
    }

    private void download() {
        long start = initParam == null ? -1 : parseTime(initParam.szStartTime);
        long stop = initParam == null ? -1 : parseTime(initParam.szStopTime);
        if (initParam == null || initParam.szDevSerial == null || initParam.szDevSerial.isEmpty()
                || filePath == null || start < 0 || stop <= start) {
            downloading = false;
            notifyError(330000);
            return;
        }
        long seconds = (stop - start) / 1000L;
        try (OutputStream out = new FileOutputStream(filePath)) {
            String header = "EZSTREAM " + initParam.szDevSerial + " " + initParam.iChannelNumber + " "
                    + initParam.iStreamType + " " + initParam.szStartTime + " " + initParam.szStopTime + "\n";
            out.write(header.getBytes("UTF-8"));
            byte[] block = new byte[BLOCK_SIZE];
            while (writtenSeconds < seconds) {
                if (!downloading || destroyed) return;
                long step = Math.min(SECONDS_PER_STEP, seconds - writtenSeconds);
                for (long i = 0; i < step; i++) {
                    long second = writtenSeconds + i;
                    for (int b = 0; b < BLOCK_SIZE; b++) {
                        block[b] = (byte) (second + b);
                    }
                    out.write(block);
                }
                writtenSeconds += step;
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        } catch (IOException e) {
            downloading = false;
            notifyError(330000);
            return;
        }
        if (!downloading || destroyed) return;
        OnMsgCallBack cb;
        synchronized (this) {
            cb = callback;
        }
        if (cb != null) cb.onInfo(EZMediaPlayer.MediaInfo.MEDIA_INFO_PLAYING_FINISH);
    }

    private void notifyError(int detail) {
        OnMsgCallBack cb;
        synchronized (this) {
            cb = callback;
        }
        if (cb != null) cb.onError(EZMediaPlayer.MediaError.MEDIA_ERROR_UNKNOWN, detail);
    }

    public void stopDownload() {
        downloading = false;
    }

    public synchronized void destroy() {
        downloading = false;
        destroyed = true;
        callback = null;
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
}
