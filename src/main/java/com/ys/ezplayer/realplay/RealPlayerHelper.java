package com.ys.ezplayer.realplay;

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
import com.ys.ezplayer.voicetalk.VoiceTalkManager;

import java.util.concurrent.ExecutorService;

/**
 * Runs the slow player operations of live view off the main thread, on the play executor, and
 * reports their results to the handler of the player they act on: 101 play task started,
 * 108/109 capture done (obj path)/failed, 110/111 record started (obj path)/failed (arg1 code),
 * 114/115 video level set (arg1 level)/failed (arg1 code).
 */
public class RealPlayerHelper {
    private static final String TAG = "RealPlayerHelper";

    private static volatile RealPlayerHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RealPlayerHelper getInstance() {
        if (instance == null) {
            synchronized (RealPlayerHelper.class) {
                if (instance == null) {
                    instance = new RealPlayerHelper();
                }
            }
        }
        return instance;
    }

    private RealPlayerHelper() {
    }

    private ExecutorService executor() {
        return GlobalHolder.getPlayExecutor();
    }

    private static void send(Handler handler, int what, int arg1, int arg2, Object obj) {
        if (handler == null) {
            LogHelper.e(TAG, "sendMessage handler is null:" + what);
            return;
        }
        Message msg = handler.obtainMessage(what, arg1, arg2, obj);
        handler.sendMessage(msg);
    }

    /**
     * @param streamUrl the play address the view was opened with, if any; it is only logged, the
     *                  stream itself is opened from the device and camera set on the manager
     */
    public void startRealPlayTask(RealPlayerManager manager, String streamUrl) {
        if (manager == null) return;
        send(manager.getHandler(), 101, 0, 0, null);
        executor().execute(() -> {
            if (!TextUtils.isEmpty(streamUrl)) {
                LogHelper.d(TAG, "startRealPlayTask url:" + streamUrl);
            }
            manager.startRealPlay();
        });
    }

    /**
     * @param type 1 stop by the user or the page
     */
    public void stopRealPlayTask(RealPlayerManager manager, int type) {
        if (manager == null) return;
        LogHelper.d(TAG, "stopRealPlayTask type:" + type);
        executor().execute(manager::stopRealPlay);
    }

    public void capturePictureTask(RealPlayerManager manager) {
        if (manager == null) return;
        executor().execute(() -> {
            CameraParam camera = manager.getCameraInfo();
            if (camera == null) {
                send(manager.getHandler(), 109, 0, 0, null);
                return;
            }
            long time = System.currentTimeMillis();
            String[] paths = camera.getCaptureFilePath(time);
            // the camera's paths come without extension: the picture and its thumbnail are JPEGs
            paths[0] += ".jpg";
            paths[1] += ".jpg";
            if (manager.capturePicture(paths[0], paths[1])) {
                camera.onCaptureSuccess(paths[0], paths[1], time);
                send(manager.getHandler(), 108, 0, 0, paths[0]);
            } else {
                send(manager.getHandler(), 109, 0, 0, null);
            }
        });
    }

    public void startRecordTask(RealPlayerManager manager) {
        if (manager == null) return;
        executor().execute(() -> {
            CameraParam camera = manager.getCameraInfo();
            if (camera == null) {
                send(manager.getHandler(), 111, 400002, 0, null);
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
                send(manager.getHandler(), 110, 0, 0, paths[0]);
            } catch (PlayerException e) {
                LogHelper.w(TAG, e);
                send(manager.getHandler(), 111, e.getErrorCode(), 0, null);
            }
        });
    }

    public void stopRecordTask(RealPlayerManager manager) {
        if (manager == null) return;
        executor().execute(manager::stopRecord);
    }

    public void setDisplayRegionTask(RealPlayerManager manager, boolean enable, RectF original, RectF current) {
        if (manager == null) return;
        executor().execute(() -> manager.setDisplayRegion(enable, original, current));
    }

    /**
     * Sets the camera's video level on the cloud, then on the camera object; the caller restarts
     * play on 114.
     */
    public void setVideoModeTask(Object cameraInfo, Handler handler, int videoLevel) {
        CameraParam camera = GlobalHolder.convertCamera(cameraInfo);
        if (camera == null) {
            send(handler, 115, 400002, 0, null);
            return;
        }
        GlobalHolder.getRemoteExecutor().execute(() -> {
            try {
                GlobalHolder.remoteParam.setVideoLevel(camera.getCameraId(), videoLevel);
                camera.setVideoLevel(videoLevel);
                send(handler, 114, videoLevel, 0, null);
            } catch (PlayerException e) {
                LogHelper.w(TAG, e);
                send(handler, 115, e.getErrorCode(), 0, null);
            } catch (Exception e) {
                LogHelper.w(TAG, e);
                send(handler, 115, 400002, 0, null);
            }
        });
    }

    public void startVoiceTalkTask(VoiceTalkManager voiceTalkManager) {
        if (voiceTalkManager == null) return;
        executor().execute(voiceTalkManager::startVoiceTalk);
    }

    /**
     * @param onStopped run on the main thread once the talk is stopped
     */
    public void stopVoiceTalkTask(VoiceTalkManager voiceTalkManager, Runnable onStopped) {
        if (voiceTalkManager == null) return;
        executor().execute(() -> {
            voiceTalkManager.stopVoiceTalk();
            if (onStopped != null) mainHandler.post(onStopped);
        });
    }
}
