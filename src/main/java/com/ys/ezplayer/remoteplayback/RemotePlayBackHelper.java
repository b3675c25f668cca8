package com.ys.ezplayer.remoteplayback;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ys.ezplayer.common.GlobalHolder;
import com.ys.ezplayer.error.PlayerException;
import com.ys.ezplayer.param.CameraParam;
import com.ys.ezplayer.utils.LogHelper;
import com.ys.ezplayer.utils.Utils;

import java.util.Calendar;

/**
 * Runs the slow playback operations off the main thread, on the play executor. Capture results go
 * to the manager's handler as 108 (obj path) or 109.
 */
public class RemotePlayBackHelper {
    private static final String TAG = "RemotePlayBackHelper";

    private static volatile RemotePlayBackHelper instance;

    public static RemotePlayBackHelper getInstance() {
        if (instance == null) {
            synchronized (RemotePlayBackHelper.class) {
                if (instance == null) {
                    instance = new RemotePlayBackHelper();
                }
            }
        }
        return instance;
    }

    private RemotePlayBackHelper() {
    }

    public void startRemotePlayBackTask(RemotePlayBackManager manager, String mediaId,
                                        Calendar startTime, Calendar stopTime) {
        startRemotePlayBackTask(manager, mediaId, startTime, stopTime, false);
    }

    /**
     * @param mediaId the play address the page was opened with, if any; it is only logged
     * @param cloud   whether the range is played from the cloud; the manager's type decides the
     *                source, this only goes to the log
     */
    public void startRemotePlayBackTask(RemotePlayBackManager manager, String mediaId,
                                        Calendar startTime, Calendar stopTime, boolean cloud) {
        if (manager == null) return;
        send(manager.getHandler(), 101, null);
        GlobalHolder.getPlayExecutor().execute(() -> {
            if (!TextUtils.isEmpty(mediaId)) {
                LogHelper.d(TAG, "startRemotePlayBackTask url:" + mediaId + " cloud:" + cloud);
            }
            manager.startPlayBack(startTime, stopTime);
        });
    }

    public void stopRemotePlayBackTask(RemotePlayBackManager manager) {
        if (manager == null) return;
        GlobalHolder.getPlayExecutor().execute(manager::stopPlayBack);
    }

    public void pauseRemotePlayBackTask(RemotePlayBackManager manager) {
        if (manager == null) return;
        GlobalHolder.getPlayExecutor().execute(manager::pausePlayBack);
    }

    public void resumeRemotePlayBackTask(RemotePlayBackManager manager) {
        if (manager == null) return;
        GlobalHolder.getPlayExecutor().execute(manager::resumePlayBack);
    }

    public void capturePictureTask(RemotePlayBackManager manager) {
        if (manager == null) return;
        GlobalHolder.getPlayExecutor().execute(() -> {
            CameraParam camera = manager.getCameraInfo();
            if (camera == null) {
                send(manager.getHandler(), 109, null);
                return;
            }
            long time = System.currentTimeMillis();
            String[] paths = camera.getCaptureFilePath(time);
            // the camera's paths come without extension: the picture and its thumbnail are JPEGs
            paths[0] += ".jpg";
            paths[1] += ".jpg";
            if (manager.capturePicture(paths[0], paths[1])) {
                camera.onCaptureSuccess(paths[0], paths[1], time);
                send(manager.getHandler(), 108, paths[0]);
            } else {
                send(manager.getHandler(), 109, null);
            }
        });
    }

    /**
     * Records the playing range to the camera's record file; 110 (obj path) on start, 111 (arg1
     * error code) on failure.
     */
    public void startRecordTask(RemotePlayBackManager manager) {
        if (manager == null) return;
        GlobalHolder.getPlayExecutor().execute(() -> {
            CameraParam camera = manager.getCameraInfo();
            if (camera == null) {
                send(manager.getHandler(), 111, 400002, null);
                return;
            }
            long time = System.currentTimeMillis();
            String[] paths = camera.getRecordFilePath(time);
            // the camera's paths come without extension: the recording is an MP4, its thumbnail a
            // JPEG named .jpeg, as the album's scan tells a video by
            paths[0] += ".mp4";
            paths[1] += ".jpeg";
            try {
                manager.startRecord(paths[0], paths[1]);
                // the player records into path.tmp until the stop turns it into the MP4: the MP4 is
                // made now, as the download does, so the album's row takes its folder from it
                Utils.createFile(paths[0]);
                camera.onRecordStartSuccess(paths[0], paths[1], time);
                send(manager.getHandler(), 110, 0, paths[0]);
            } catch (PlayerException e) {
                LogHelper.w(TAG, e);
                send(manager.getHandler(), 111, e.getErrorCode(), null);
            }
        });
    }

    public void stopRecordTask(RemotePlayBackManager manager) {
        if (manager == null) return;
        GlobalHolder.getPlayExecutor().execute(manager::stopRecord);
    }

    private static void send(Handler handler, int what, int arg1, Object obj) {
        if (handler == null) {
            LogHelper.e(TAG, "sendMessage handler is null:" + what);
            return;
        }
        Message msg = handler.obtainMessage(what, arg1, 0, obj);
        handler.sendMessage(msg);
    }

    /**
     * Result of an operation run off the main thread, reported on the main thread.
     */
    public interface OperationCallback {
        void onOperateFinish(boolean success);
    }

    /**
     * Changes the playback rate; fails while nothing plays.
     */
    public void adjustPlaySpeed(RemotePlayBackManager manager, int speed, OperationCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (manager == null) {
            if (callback != null) mainHandler.post(() -> callback.onOperateFinish(false));
            return;
        }
        GlobalHolder.getPlayExecutor().execute(() -> {
            boolean success = manager.setPlaySpeed(speed);
            if (callback != null) mainHandler.post(() -> callback.onOperateFinish(success));
        });
    }

    public void setDisplayRegionTask(RemotePlayBackManager manager, boolean enable, RectF original, RectF current) {
        if (manager == null) return;
        GlobalHolder.getPlayExecutor().execute(() -> manager.setDisplayRegion(enable, original, current));
    }

    private static void send(Handler handler, int what, Object obj) {
        if (handler == null) {
            LogHelper.e(TAG, "sendMessage handler is null:" + what);
            return;
        }
        Message msg = handler.obtainMessage(what, obj);
        handler.sendMessage(msg);
    }
}
