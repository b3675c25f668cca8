/*
 * Passes a recording stream to a StreamSaver and holds a tick callback for the one-second
 * RecordTimer. Data enters through writeData, directly or via PlayerPreRecordCallback, and is
 * written only while recording is set. stopRecording closes the saver, deletes near-empty output
 * and detaches the tick callback. On the timer thread, each tick reports low storage once and
 * rolls over to a new file, at a path from the status listener, when the tracked file grows too
 * large.
 */
package com.elvoro.iVMS.business.component.play.record;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.elvoro.iVMS.base.LocalFileUtil;
import com.elvoro.iVMS.business.component.play.util.SdCardUtils;

import java.io.File;

import org.MediaPlayer.PlayM4.PlayerCallBack;

public class RecordComponent implements IRecordComponent {
    /* 码流保存工具 */
    private StreamSaver saver = new StreamSaver();
    
    public boolean recording = false;
    private File recordFile = null;
    
    /**
     * 外部系统监听接口
     */
    private IRecordStatusListener statusListener = null;
    
    /**
     * 录像定时器回调
     */
    private RecordTimer.IRecordTimerCallback timerCallback = null;
    
    private int errorCode = 0;
    
    private boolean lowSpaceReported = false;
    
    public RecordComponent() {
        timerCallback = new RecordTimer.IRecordTimerCallback() {
            @Override
            public final void onTick() {
                /* 存储容量不足监控 */
                if (SdCardUtils.getAvailableSize() < 128 * 1024 * 1024) {
                    // Once space has been reported as below 128 MiB (134,217,728 bytes), each
                    // later low-space tick returns here, which also skips the size rollover below.
                    if (lowSpaceReported) {
                        return;
                    }
                    
                    lowSpaceReported = true;
                    if (statusListener != null) {
                        statusListener.onStorageLow();
                    }
                }
                
                /* 文件尺寸监控：大于指定尺寸 */
                if (null != recordFile && recordFile.length() >= 512 * 1024 * 1024) {
                    /* 打开新录像文件 */
                    recordFile = null;
                    // At 512 MiB the tracked file is dropped first. If there is no listener or no
                    // path, nothing is tracked afterwards and later ticks skip this check.
                    if (statusListener != null) {
                        String path = statusListener.getSavePath();
                        if (path != null) {
                            /* 打开新的保存流 */
                            openNewFile(path);
                        }
                    }
                }
            }
        };
    }
    
    /**
     * 解码倒流回调实现
     */
    public class PlayerPreRecordCallback implements PlayerCallBack.PlayerPreRecordCB {
        /**
         * Must be assigned before the callback is used, since nothing in this class sets it.
         */
        RecordComponent owner;

        @Override
        public void onPreRecord(int nPort, byte[] pBuf, int nSize) {
            if (owner.recording) {
                owner.writeData(pBuf, nSize);
            }
        }
    }
    
    /**
     * 停止录像
     */
    public synchronized boolean stopRecording() {
        if (!recording) {
            errorCode = 5607;
            return false;
        }
        
        // The saver flushes and closes its stream before calling this listener, so the length
        // check sees the final file size.
        saver.closeAndNotify(new StreamSaver.OnClosingListener() {
            @Override
            public final void onClosing(File recordFile) {
                // Files of 40 bytes or less count as empty recordings; the thumbnail and folder
                // cleanup runs only if that file is actually deleted.
                if ((recordFile.exists() && recordFile.length() <= 40) &&
                        recordFile.delete()) {
                    /* 删除预览图 */
                    File coverSign = new File(LocalFileUtil.getThumbnailPath(recordFile.getAbsolutePath()));
                    if (coverSign.exists()) {
                        if (!coverSign.delete()) {
                            LogUtil.printError("RecordComponent", "缩略图删除失败。。。");
                        }
                    }
                    
                    /* 删除目录 */
                    File recordPath = new File(LocalFileUtil.getRecordFolderPath());
                    if (recordPath.exists() && recordPath.isDirectory() && (0 == recordPath.list().length)) {
                        if (!recordPath.delete()) {
                            LogUtil.printError("RecordComponent", "录像文件夹删除失败。。。");
                        }
                    }
                }
            }
        });
        // If this was the last timer callback, removeCallback joins the timer thread, so this can
        // wait up to a tick while holding this object's lock.
        RecordTimer.getInstance().removeCallback(timerCallback);
        
        recording = false;
        recordFile = null;
        
        return true;
    }
    
    public synchronized boolean writeData(byte[] data, int length) {
        if (!recording) {
            errorCode = 5607;
            return false;
        }
        
        // StreamSaver.write sets no code itself, so this copies whatever code the saver last held.
        if (!saver.write(data, length)) {
            errorCode = saver.errorCode;
            return false;
        }
        
        return true;
    }
    
    /**
     * 切换到新的录像文件，失败时记录错误码
     */
    private boolean openNewFile(String path) {
        boolean opened;
        // Code 5606 for an empty path and 5502 for a failed open are stored in the saver first,
        // then copied into errorCode.
        if (TextUtils.isEmpty(path)) {
            saver.errorCode = 5606;
            opened = false;
        } else if (saver.open(path)) {
            opened = true;
        } else {
            saver.errorCode = 5502;
            opened = false;
        }
        
        if (!opened) {
            errorCode = saver.errorCode;
            return false;
        }
        
        recordFile = new File(path);
        return true;
    }
}
