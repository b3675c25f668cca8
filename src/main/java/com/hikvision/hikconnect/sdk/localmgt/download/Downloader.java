/*
 * Runs a worker thread that downloads one cloud recording at a time through a CASClient session
 * and writes it to a local MP4. Each pass of run checks storage and network and refreshes the file
 * details if there is no download path. It then saves the cover picture, opens a temp file and
 * starts the cloud download, polling until task.state leaves 1. The CAS callback thread appends
 * data to the temp file, reports progress and, at the end, converts the temp file and sets the
 * final state. After each pass the session is closed, the outcome goes to the listener on a pool
 * thread, and the thread waits until recover() or kill() wakes it.
 */
package com.hikvision.hikconnect.sdk.localmgt.download;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.ez.stream.SystemTransformSim;
import com.hc.CASClient.CASClient;
import com.hc.CASClient.CASClientCallback;
import com.hc.CASClient.ST_CLOUDREPLAY_INFO;
import com.hc.CASClient.ST_SERVER_INFO;
import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.cloud.CloudPlayPasswordRepository;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.data.cloud.CloudRepository;
import com.hikvision.hikconnect.sdk.main.AppManager;
import com.hikvision.hikconnect.sdk.restful.YSNetSDK;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.BitmapUtils;
import com.hikvision.hikconnect.sdk.util.ConnectionDetector;
import com.hikvision.hikconnect.sdk.util.DatabaseUtil;
import com.hikvision.hikconnect.sdk.util.EZDateFormat;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.MemoryUtil;
import com.hikvision.hikconnect.sdk.util.ThreadManager;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.ys.ezplayer.utils.TransformUtils;
import com.ys.universalimageloader.core.DisplayImageOptions;
import com.ys.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okio.BufferedSink;
import okio.Okio;

public class Downloader extends Thread implements ICloudDownloader {
    /**
     * Static, so it is shared by every downloader; onReceiveEnd passes its negation as the last
     * argument of TransformUtils.transToMp4.
     */
    public static boolean transcodeEnabled = true;
    protected TaskBean task;
    /**
     * Cleared by assignTask and at the start of run, and set again after each download attempt, so
     * it is true only between attempts.
     */
    private boolean idle;
    /**
     * Only kill clears it; this ends both the 200 ms poll in startDownload and the outer loop in
     * run.
     */
    protected volatile boolean running;
    /**
     * Reset to 0 at the start of run and reported through onDownloadFail; CAS failures are stored
     * as 380000 plus the client's last error, and callback messages as 381000 plus the message
     * code.
     */
    protected int errorCode;
    MyDownloadListener listener;
    /**
     * -1 means no open session; stopSession closes an open one and resets it to -1.
     */
    private int sessionHandle;
    /**
     * Last whole percentage sent to the listener; a new progress report fires only once progress
     * is at least one point past it.
     */
    private int lastPercent;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    protected AppManager appManager;
    private CASClient casClient;
    private CASClientCallback casCallback;
    private SystemTransformSim transformer;
    /**
     * The task's filePath with ".tmp" appended; received stream data is appended here and
     * converted into outputFile at the end.
     */
    private File tmpFile;
    private File outputFile;
    /**
     * Buffered appending sink on tmpFile; onReceiveEnd closes it, and prepareOutputFile replaces
     * it.
     */
    private BufferedSink sink;

    public Downloader() {
        this.idle = true;
        this.running = true;
        this.errorCode = 0;
        this.sessionHandle = -1;
        this.imageLoader = null;
        this.imageOptions = null;
        this.appManager = null;
        // Routes CAS callbacks: data type 1 goes to onData, 2 to onRawData, and 100 or 200 to
        // onReceiveEnd; all other types are ignored.
        this.casCallback = new CASClientCallback() {
            @Override
            public void onDataCallBack(int mSessionID, int StreamID, int DataType, byte[] pDataBuffer, int nDataLen) {
                if (1 == DataType) {
                    Downloader.this.onData(pDataBuffer, nDataLen);
                } else if (2 == DataType) {
                    Downloader.this.onRawData(pDataBuffer, nDataLen);
                } else if (100 == DataType || 200 == DataType) {
                    Downloader.this.onReceiveEnd();
                }
            }

            @Override
            public void onP2PStatus(int mSessionID, int status) {
            }

            @Override
            public void onMessageCallBack(int sessionId, int messageId, int messageType, int errorCode, int extra, int handle) {
                // message 30 reports a cloud download failure; its code is mapped into the 381000 range
                if (messageId == 30) {
                    // Only codes 101 to 103 are mapped, so for example 102 becomes 381102; onError
                    // then sets state 6, which ends the poll in startDownload. Other codes are
                    // ignored.
                    switch (errorCode) {
                        case 101:
                        case 102:
                        case 103:
                            Downloader.this.onError(381000 + errorCode);
                            break;
                    }
                }
            }
        };
        this.appManager = AppManager.getInstance();
        this.casClient = this.appManager.casClient;
        this.imageLoader = ImageLoader.getInstance();
        // Cache options for the cover image, which run loads synchronously with loadImageSync.
        this.imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).needDecrypt(false).considerExifParams(true).method(false).build();
    }

    @Override
    public final boolean isRunning() {
        return this.running;
    }

    @Override
    public final void assignTask(final TaskBean task, final MyDownloadListener listener) {
        // Does not wake the thread; recover() does that. Clearing outputFile stops
        // prepareOutputFile from deleting the previous task's finished file.
        this.task = task;
        this.listener = listener;
        this.outputFile = null;
        this.idle = false;
        LogUtil.printDebug("Downloader", task.file.getFileId() + " assignTask");
    }

    @Override
    public final void recover() {
        LogUtil.printDebug("Downloader", this.task.file.getFileId() + " recovery");
        final TaskBean task = this.task;
        // State 1 is set before notify so that, if run has not yet reached its wait, its check
        // state != 1 fails and it starts the next attempt without blocking.
        task.state = 1;
        this.listener.onDownloadStart(task);
        synchronized (this) {
            this.notify();
        }
    }

    @Override
    public final void kill() {
        final TaskBean task = this.task;
        LogUtil.printDebug("Downloader", (task != null) ? task.file.getFileId() : " kill");
        synchronized (this) {
            // Set under the lock, together with notify, so a thread that is waiting in run wakes
            // up and leaves the loop.
            this.running = false;
            this.notify();
        }
    }

    @Override
    public final boolean isIdle() {
        return this.idle;
    }

    @Override
    public void start() {
        final TaskBean task = this.task;
        LogUtil.printDebug("Downloader", (task != null) ? task.file.getFileId() : " start");
        // A task must be assigned first, because run reads task.file straight away.
        super.start();
    }

    @Override
    public void run() {
        this.idle = false;
        LogUtil.printDebug("Downloader", this.task.file.getFileId() + " isIdle: " + this.idle);
        this.errorCode = 0;
        // Each pass is one download attempt for the current task and ends with a listener
        // callback.
        while (this.running) {
            try {
                LogUtil.printInfo("Downloader", "Downloader : Thread start!");
                this.task.state = 1;
                this.listener.onDownloadStart(this.task);
                // "mounted" is the value of Environment.MEDIA_MOUNTED.
                if (!Environment.getExternalStorageState().equals("mounted")) {
                    this.errorCode = 10002;
                    throw new IOException("无内存卡 或内存卡未加载 " + this.errorCode);
                }
                if (!NetworkManager.requireInstance().getCurrentInfo().isAvailable) {
                    this.errorCode = 10004;
                    throw new IOException("当前无可用网络.." + this.errorCode);
                }
                String cloudFileURL = this.task.file.getDownLoadPath();
                // With no download path, fresh cloud file details are fetched for this device and
                // channel. The first result is used, but the task's own size and start and stop
                // times are kept, and it is copied into the old object as well, so any holder of
                // that object sees the update.
                if (TextUtils.isEmpty(cloudFileURL) && this.task.file != null) {
                    List<CloudFile> updateCloudFile = null;
                    try {
                        final List<CloudFile> cloudFiles = new ArrayList<CloudFile>();
                        cloudFiles.add(this.task.file);
                        updateCloudFile = CloudRepository.updateCloudFiles(this.task.file.getDeviceSerial(), this.task.channel, cloudFiles).get();
                    } catch (YSNetSDKException e) {
                        this.errorCode = e.getErrorCode();
                        LogUtil.printDebug("Downloader", "获得云存储信息失败...");
                        throw e;
                    } catch (Exception e) {
                        LogUtil.printError("Downloader", "获得云存储信息失败...");
                    }
                    if (updateCloudFile == null || updateCloudFile.size() <= 0) {
                        this.errorCode = 10003;
                        throw new IOException("云存储文件不存在..." + this.errorCode);
                    }
                    final CloudFile file = new CloudFile();
                    file.copy(updateCloudFile.get(0));
                    file.setFileSize(this.task.file.getFileSize());
                    file.setStartTime(this.task.file.getStartTime());
                    file.setStartTimeStr(EZDateFormat.format("yyyy-MM-dd HH:mm:ss", this.task.file.getStartTime()));
                    file.setStopTime(this.task.file.getStopTime());
                    file.setStopTimeStr(EZDateFormat.format("yyyy-MM-dd HH:mm:ss", this.task.file.getStopTime()));
                    if (this.task.file != null) {
                        this.task.file.copy(file);
                    }
                    this.task.file = file;
                }
                final CloudCoverDownloadHelper coverHelper = CloudCoverDownloadHelper.INSTANCE;
                final String coverUrl = CloudCoverDownloadHelper.getCoverUrl(this.task.file, this.task.device.getDeviceVersion());
                boolean coverSaved = false;
                // A missing or failed cover is only logged; the download goes on in either case.
                if (!TextUtils.isEmpty(coverUrl)) {
                    final String path = this.task.coverPath;
                    if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(coverUrl)) {
                        LogUtil.printDebug("Downloader", "coverDownload.path：" + path);
                        LogUtil.printDebug("Downloader", "coverDownload.coverUrl：" + coverUrl);
                        final Bitmap cover = this.imageLoader.loadImageSync(coverUrl, this.imageOptions);
                        if (BitmapUtils.saveBitmap(cover, path)) {
                            coverSaved = true;
                        }
                    } else {
                        LogUtil.printDebug("Downloader", "coverDownload .. failed.path or url 为空");
                    }
                    if (coverSaved) {
                        LogUtil.printDebug("Downloader", "图片封面下载成功...");
                        this.listener.onCoverDownloaded(this.task);
                    } else {
                        LogUtil.printDebug("Downloader", "图片封面下载失败...");
                    }
                } else {
                    LogUtil.printDebug("Downloader", "该视频无封面图片..." + this.task.file.getFileName());
                }
                // A target path is required, because the temp file and output file are both
                // derived from it.
                if (TextUtils.isEmpty(this.task.filePath)) {
                    this.errorCode = 10001;
                    throw new IOException("本地文件创建失败..." + this.errorCode);
                }
                // Compares the file size against the available space; despite its name,
                // getTotalMemoryBytes returns free bytes.
                if (MemoryUtil.getTotalMemoryBytes() <= this.task.file.getFileSize()) {
                    this.errorCode = 10002;
                    throw new IOException("内存卡未加载或者内存空间不足 " + this.errorCode);
                }
                final File localFile = new File(this.task.filePath);
                // Creates the target directory before prepareOutputFile derives the temp file from
                // the same path.
                final File parentDir = new File(localFile.getParent());
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                this.listener.onDownloadReady(this.task);
                // The sink must exist before startDownload, because the callbacks write to it as
                // soon as data arrives.
                this.prepareOutputFile();
                this.startDownload(cloudFileURL);
                // A kill during the download leaves state at 1; it is changed to 4 so that the
                // stop callback is chosen instead of the fail callback.
                if (!this.running && this.task.state == 1) {
                    this.task.state = 4;
                }
            } catch (YSNetSDKException e) {
                e.printStackTrace();
                this.errorCode = e.getErrorCode();
                this.task.state = 6;
                LogUtil.printError("Downloader", e.toString());
            } catch (IOException e) {
                this.task.state = 6;
                LogUtil.printError("Downloader", e.toString());
            }
            // Runs after every attempt, whether it succeeded or failed, so no CAS session outlives
            // its attempt.
            this.stopSession();
            this.idle = true;
            LogUtil.printDebug("Downloader", this.task.file.getFileId() + " isIdle: " + this.idle);
            // The outcome is delivered on the long pool rather than on this thread; state 3 maps
            // to success, 4 to stop, and anything else to failure with errorCode.
            ThreadManager.getLongPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (Downloader.this.listener != null && Downloader.this.task != null) {
                        LogUtil.printDebug("Downloader", Downloader.this.task.file.getFileId() + " downloadEnd: " + Downloader.this.task.state);
                        if (Downloader.this.task.state == 3) {
                            Downloader.this.listener.onDownloadSuccess(Downloader.this.task);
                        } else if (Downloader.this.task.state == 4) {
                            Downloader.this.listener.onDownloadStop(Downloader.this.task);
                        } else {
                            Downloader.this.listener.onDownloadFail(Downloader.this.task, Downloader.this.errorCode);
                            LogUtil.printDebug("Downloader", "下载错误 " + Downloader.this.errorCode);
                        }
                    }
                }
            });
            LogUtil.printDebug("Downloader", "wait isAlive:" + this.running);
            synchronized (this) {
                // Waits only while still running and the task is not restarted; recover and kill
                // both notify on this object.
                if (this.running && this.task.state != 1) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                        LogUtil.printError("Downloader", e.toString());
                    }
                }
            }
        }
        LogUtil.printInfo("Downloader", "Downloader : Thread exist!");
    }

    protected void startDownload(final String cloudFileUrl) throws IOException {
        LogUtil.printInfo("Downloader", this.task.file.getFileId() + " startDownload:" + cloudFileUrl);
        // The session is bound to casCallback, so all data and messages for this download come
        // back through it.
        this.sessionHandle = this.casClient.createSession(this.casCallback);
        if (this.sessionHandle == -1) {
            this.errorCode = 380000 + this.casClient.getLastError();
            throw new IOException("mCASClient.createSession(mCASClientCallback)  失败..." + this.errorCode);
        }
        ST_SERVER_INFO serverInfo = null;
        // The download path is expected as host:port, for example "name:8000" splits to host
        // "name" and port 8000. A host that is not an IP literal is resolved, and a non-numeric
        // port leaves nServerPort at its default. A path without exactly one colon gives no server
        // info.
        final String downLoadPath = this.task.file.getDownLoadPath();
        if (downLoadPath != null && !downLoadPath.equals("")) {
            final String[] split = downLoadPath.split(":");
            if (split.length == 2) {
                serverInfo = new ST_SERVER_INFO();
                if (!Utils.isValidIpAddress(split[0])) {
                    serverInfo.szServerIP = ConnectionDetector.getIpAddress2(split[0]);
                } else {
                    serverInfo.szServerIP = split[0];
                }
                if (Utils.isDigitsOnly(split[1])) {
                    serverInfo.nServerPort = Integer.parseInt(split[1]);
                }
            }
        }
        // Reached with no server info, or with a host that resolved to null, the method fails with
        // 389996.
        if (serverInfo != null && serverInfo.szServerIP != null) {
            LogUtil.printDebug("Downloader", serverInfo.szServerIP + ":" + serverInfo.nServerPort);
            final Calendar beginCalendar = Calendar.getInstance();
            beginCalendar.setTimeInMillis(this.task.file.getStartTime());
            final Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(this.task.file.getStopTime());
            // The time range comes from the file's start and stop times through formatTime, and
            // the camera is "serial_channel", for example the serial followed by "_1" for channel
            // 1.
            final ST_CLOUDREPLAY_INFO replayInfo = new ST_CLOUDREPLAY_INFO();
            replayInfo.iFileType = 1;
            replayInfo.iStreamType = 0;
            replayInfo.iPlayType = 1;
            replayInfo.szAuthorization = "";
            replayInfo.szFileID = this.task.file.getFileId();
            replayInfo.szOffsetTime = "";
            replayInfo.iFrontType = 2;
            replayInfo.szBeginTime = formatTime(beginCalendar);
            replayInfo.szEndTime = formatTime(endCalendar);
            replayInfo.szCamera = this.task.device.getDeviceSerial() + "_" + this.task.channel;
            YSNetSDK.getInstance();
            replayInfo.szClientSession = "hik$shipin7#1#USK#" + YSNetSDK.getLoggedInAccount();
            replayInfo.szTicketToken = "";
            LogUtil.printDebug("Downloader", replayInfo.szBeginTime + "  " + replayInfo.szEndTime + "  " + replayInfo.szCamera + "   " + replayInfo.szClientSession);
            // If the task was killed or its state changed after the session was opened, the
            // download is not started, and the method returns without error.
            if (this.running && this.task.state == 1) {
                if (!this.casClient.cloudDownloadStart(this.sessionHandle, serverInfo, replayInfo)) {
                    this.errorCode = 380000 + this.casClient.getLastError();
                    throw new IOException("启动云存储下载失败..." + this.errorCode);
                }
                // data arrives through the callback; wait until the task leaves the running state
                while (this.running && this.task.state == 1) {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        LogUtil.printError("Downloader", e.toString());
                    }
                }
            }
            return;
        }
        this.errorCode = 389996;
        throw new IOException("cas 服务器信息为空" + this.errorCode);
    }

    /**
     * The download is stopped first and then the session destroyed. A failure overwrites errorCode
     * only when no code is recorded yet (0 or a bare 380000), so an earlier, more specific error
     * is kept.
     */
    protected void stopSession() {
        if (this.sessionHandle != -1) {
            if (!this.casClient.cloudDownloadStop(this.sessionHandle)) {
                if (this.errorCode == 380000 || this.errorCode == 0) {
                    this.errorCode = 380000 + this.casClient.getLastError();
                }
                LogUtil.printDebug("Downloader", "mCASClient.cloudDownloadStop 失败... " + this.errorCode);
            } else {
                LogUtil.printDebug("Downloader", "mCASClient.cloudDownloadStop 成功..");
            }
            if (!this.casClient.destroySession(this.sessionHandle)) {
                if (this.errorCode == 380000 || this.errorCode == 0) {
                    this.errorCode = 380000 + this.casClient.getLastError();
                }
                LogUtil.printDebug("Downloader", "mCASClient.destroySession 失败... " + this.errorCode);
            } else {
                LogUtil.printDebug("Downloader", "mCASClient.destroySession 成功... ");
            }
            this.sessionHandle = -1;
        }
    }

    /**
     * Handles data type 1 by resetting the percentage baseline to 0, passing the bytes through
     * Utils.passThroughBytes and writing them to the temp file.
     */
    protected final void onData(final byte[] byteHeader, final int length) {
        LogUtil.printDebug("Downloader", this.task.file.getFileId() + " data head");
        this.lastPercent = 0;
        this.writeData(Utils.passThroughBytes(byteHeader), length);
        this.task.downloadedBytes += length;
        // Percent is downloaded bytes over file size. For example, 25,000 of 1,000,000 bytes is
        // 2.5%, and 2.5 minus 0 is at least 1, so lastPercent becomes 2 and progress is reported.
        if (this.task.downloadedBytes * 1.0f * 100.0f / this.task.file.getFileSize() - this.lastPercent >= 1.0f) {
            this.lastPercent = (int) (this.task.downloadedBytes * 1.0f * 100.0f / this.task.file.getFileSize());
            this.listener.onDownloadProgress(this.task, this.task.downloadedBytes, this.task.file.getFileSize());
            LogUtil.printDebug("Downloader", this.task.file.getFileId() + " percent:" + this.lastPercent + "%");
        }
    }

    /**
     * Handles data type 2 by writing the bytes unchanged and reporting progress in the same way as
     * onData, without resetting lastPercent.
     */
    protected final void onRawData(final byte[] data, final int length) {
        this.writeData(data, length);
        this.task.downloadedBytes += length;
        if (this.task.downloadedBytes * 1.0f * 100.0f / this.task.file.getFileSize() - this.lastPercent >= 1.0f) {
            this.lastPercent = (int) (this.task.downloadedBytes * 1.0f * 100.0f / this.task.file.getFileSize());
            this.listener.onDownloadProgress(this.task, this.task.downloadedBytes, this.task.file.getFileSize());
            LogUtil.printDebug("Downloader", this.task.file.getFileId() + " percent:" + this.lastPercent + "%,complete " + this.task.downloadedBytes + "/" + this.task.file.getFileSize());
        }
    }

    /**
     * The sink is flushed and closed before conversion, so the temp file holds all received bytes.
     */
    protected final void onReceiveEnd() {
        if (this.sink != null) {
            try {
                this.sink.flush();
                this.sink.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String validPassword = null;
        final String keyChecksum = this.task.file.getKeyChecksum();
        // A password is looked up only for encrypted files that have a key checksum. If none is
        // found, an empty string is passed, and for unencrypted files it stays null.
        if (this.task.file.getCrypt() != 0 && !TextUtils.isEmpty(keyChecksum)) {
            validPassword = CloudPlayPasswordRepository.Companion.getInstance().getValidPassword(this.task.file.getDeviceSerial(), this.task.file.getChecksum());
            if (TextUtils.isEmpty(validPassword)) {
                LogUtil.printDebug("Downloader", this.task.file.getSeqId() + " 下载云存储 startSave 错误...");
                LogUtil.printDebug("Downloader", this.task.file.getSeqId() + " 未解密 云存储下载...");
                validPassword = "";
            }
        }
        // Recorded so that a later prepareOutputFile for the same task deletes this output before
        // downloading again.
        this.outputFile = new File(this.task.filePath);
        if (!this.tmpFile.getParentFile().exists()) {
            this.tmpFile.getParentFile().mkdirs();
        }
        TransformUtils.transToMp4(this.tmpFile.getPath(), this.outputFile.getPath(), validPassword, !Downloader.transcodeEnabled);
        LogUtil.printDebug("Downloader", this.task.file.getFileId() + " receiveEnd ..");
        // more than 10% of the expected size counts as a completed download
        if (this.task.downloadedBytes * 1.0f * 100.0f / this.task.file.getFileSize() > 10.0f) {
            LogUtil.printDebug("Downloader", "update .." + DatabaseUtil.markNotDownloaded(LocalInfo.getInstance().context, this.task.filePath));
            // State 3 ends the poll in startDownload. For example, 150,000 of 1,000,000 bytes is
            // 15% and counts as success, while 80,000 is 8% and fails with state 6.
            this.task.state = 3;
        } else {
            LogUtil.printDebug("Downloader", "云文件下载完成，但是数据长度不对 CompleteSize " + this.task.downloadedBytes + ",toatal " + this.task.file.getFileSize());
            this.errorCode = 380000 + this.casClient.getLastError();
            this.task.state = 6;
        }
        this.releaseTransformer();
    }

    /**
     * Called from the CAS message callback and from writeBytes; state 6 ends the poll in
     * startDownload, and run then reports the failure.
     */
    protected final void onError(final int errorCode) {
        this.errorCode = errorCode;
        this.task.state = 6;
        LogUtil.printError("Downloader", this.task.file.getFileId() + " onMessageCallBack 云存储下载出错.. " + errorCode);
        this.releaseTransformer();
    }

    /**
     * Deletes any stale temp file so that the appending sink starts from an empty file. It also
     * deletes the previous output of this task and closes an earlier sink before opening a new
     * one.
     */
    protected final void prepareOutputFile() throws IOException {
        this.tmpFile = new File(this.task.filePath + ".tmp");
        if (this.tmpFile.exists()) {
            this.tmpFile.delete();
        }
        if (!this.tmpFile.getParentFile().exists()) {
            this.tmpFile.getParentFile().mkdirs();
        }
        if (this.outputFile != null && this.outputFile.exists()) {
            this.outputFile.delete();
        }
        if (this.sink != null) {
            this.sink.close();
        }
        this.sink = Okio.buffer(Okio.appendingSink(this.tmpFile));
    }

    private boolean writeData(final byte[] data, final int length) {
        // Null or empty chunks are logged and not written.
        if (data == null || length == 0) {
            LogUtil.printDebug("Downloader", "startSave, hikHeader is null or headerLen is " + length);
            return false;
        }
        return this.writeBytes(data);
    }

    private boolean writeBytes(final byte[] source) {
        // Chunks arriving before prepareOutputFile has created the temp file are dropped. Write
        // errors end the task with a storage error and return false.
        if (this.tmpFile != null) {
            try {
                this.sink.write(source);
            } catch (IOException e) {
                e.printStackTrace();
                this.onError(10002);
                return false;
            }
            return true;
        }
        return true;
    }

    private boolean releaseTransformer() {
        if (this.transformer != null) {
            this.transformer.stop();
            this.transformer.release();
            this.transformer = null;
        }
        return true;
    }

    /**
     * The pattern uses ',' and '.' as placeholders that are then replaced with 'T' and 'Z',
     * because T is not a valid SimpleDateFormat letter and Z would be read as a time zone, giving
     * the form yyyyMMddTHHmmssZ.
     */
    static String formatTime(final Calendar calendar) {
        return new SimpleDateFormat("yyyyMMdd,HHmmss.", Locale.ENGLISH).format(calendar.getTime()).replace(',', 'T').replace('.', 'Z');
    }
}
