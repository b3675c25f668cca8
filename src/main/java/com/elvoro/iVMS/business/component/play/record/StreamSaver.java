/*
 * Saves raw stream bytes to one file at a time through a buffered output stream. open replaces any
 * current stream with one for the given path and write appends to it. closeAndNotify flushes and
 * closes the stream, hands the file to a listener and forgets it, returning whether the close
 * succeeded.
 */
package com.elvoro.iVMS.business.component.play.record;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 数据流保存工具类<br/>
 * <p/>
 * 提供二进制码流存储功能
 */
public class StreamSaver {
    /**
     * 错误码
     */
    public int errorCode = 0;

    /* 文件输出流 */
    private BufferedOutputStream output = null;

    /* 最近一次关闭输出流是否失败 */
    private boolean closeFailed = false;

    /* 输出文件 */
    private File file = null;

    /**
     * 关闭输出流，并完成通知
     */
    public final boolean closeAndNotify(OnClosingListener listener) {
        // Closing first means the listener sees the file with every buffered byte flushed.
        closeOutput();

        if (null != listener) {
            // The listener gets the file from the last open, or null if nothing was opened since
            // the previous close.
            listener.onClosing(file);
        }

        file = null;

        return !closeFailed;
    }

    /**
     * 写入原始数据流
     *
     * @param data   数据缓冲区
     * @param length 数据长度
     */
    public final boolean write(byte[] data, int length) {
        /* 写入原始流至文件输出流 */
        if (output != null) {
            try {
                output.write(data, 0, length);
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.printInfo("StreamSaver", "原始数据写入失败！");
                return false;
            }
        } else {
            // With no open stream, including after a failed open or after a close, writes return
            // false.
            return false;
        }

        return true;
    }

    /**
     * 打开指定路径文件输出流
     *
     * @param path 输出文件绝对路径
     */
    public final boolean open(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        /* 关闭打开的输出流 */
        if (output != null) {
            closeOutput();
        }

        // The file is set before the stream is created, so after a FileNotFoundException it still
        // names the path while output stays null.
        file = new File(path);
        try {
            output = new BufferedOutputStream(new FileOutputStream(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtil.printInfo("StreamSaver", "文件未找到！");
            return false;
        }

        return true;
    }

    /**
     * 关闭输出流
     */
    private void closeOutput() {
        // Reset on each call so the flag reflects only this close attempt.
        closeFailed = false;
        if (null != output) {
            try {
                output.flush();
            } catch (IOException e) {
                e.printStackTrace();
                closeFailed = true;
            }
            // Close is attempted even when flush failed. Output is cleared either way, so no later
            // write reaches the old stream.
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
                closeFailed = true;
            }
        }
        output = null;
    }

    /**
     * 码流保存关闭监听接口
     */
    public interface OnClosingListener {
        void onClosing(File file);
    }
}
