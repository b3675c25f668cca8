/*
 * Singleton that wraps device SDK PTZ calls. Each call logs in through DeviceInfoEx, issues one
 * SDK command on the camera's channel and reports through send. A finally block then calls
 * updateLoginState(false). Null device or camera info fails early with converted error 17 and
 * never logs in. A login failure reports the exception's code unconverted.
 */
package com.ys.ezplayer.realplay;

import android.os.Handler;
import android.os.Message;

import com.hikvision.hikconnect.sdk.camera.CameraInfoEx;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.exception.HCNetSDKException;
import com.hikvision.netsdk.HCNetSDK;
import com.ys.ezplayer.error.PlayerException;
import com.ys.ezplayer.utils.LogHelper;

/**
 * PTZ control of a camera over the device SDK. Callers run it off the main thread; the result goes
 * to their handler: 303 done (arg1 command, arg2 action or preset), 304 failed (arg1 error code).
 * Commands 11/12/13 with a preset set, clear and go to a preset; any other command moves the camera,
 * action 100 starting and 101 stopping it.
 */
public class RealPlayerCtrl {
    private static final String TAG = "RealPlayerCtrl";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile RealPlayerCtrl instance;

    public static RealPlayerCtrl getInstance() {
        if (instance == null) {
            synchronized (RealPlayerCtrl.class) {
                if (instance == null) {
                    instance = new RealPlayerCtrl();
                }
            }
        }
        return instance;
    }

    private RealPlayerCtrl() {
    }

    /** Starts (action 100) or stops (action 101) PTZ command {@code command} at {@code speed}. */
    public void ptzControl(DeviceInfoEx deviceInfo, CameraInfoEx cameraInfo, Handler handler, int command,
                           int action, int speed) {
        if (deviceInfo == null || cameraInfo == null) {
            // 17 goes through the same conversion as SDK errors, so handlers receive it in the
            // same form.
            send(handler, 304, PlayerException.convertSdkError(17), 0);
            return;
        }
        int userId;
        try {
            userId = deviceInfo.login();
        } catch (HCNetSDKException e) {
            LogHelper.e(TAG, "ptzControl login failed " + e.getErrorCode());
            // This code is sent as is, without convertSdkError.
            send(handler, 304, e.getErrorCode(), 0);
            return;
        }
        try {
            HCNetSDK sdk = HCNetSDK.getInstance();
            boolean ok = sdk.NET_DVR_PTZControlWithSpeed_Other(userId, cameraInfo.getChannelNo(), command,
                    action == 101 ? 1 : 0, Math.max(1, Math.min(7, speed)));
            if (ok) {
                // arg2 carries the action, so the handler can tell a start from a stop.
                send(handler, 303, command, action);
            } else {
                // The SDK's last error is read right after the failed call and converted before
                // reporting.
                send(handler, 304, PlayerException.convertSdkError(sdk.NET_DVR_GetLastError()), 0);
            }
        } finally {
            // Runs after success, after failure, and if the SDK call throws.
            deviceInfo.updateLoginState(false);
        }
    }

    /** Sets (11), clears (12) or goes to (13) preset {@code preset}. */
    public void ptzControl(DeviceInfoEx deviceInfo, CameraInfoEx cameraInfo, Handler handler, int command,
                           int preset) {
        int presetCommand;
        // Commands other than 11 and 12 all go to the preset; for example, 13 and 99 both map to
        // GOTO_PRESET. The reply's arg1 still carries the caller's original command.
        switch (command) {
            case 11:
                presetCommand = HCNetSDK.SET_PRESET;
                break;
            case 12:
                presetCommand = HCNetSDK.CLE_PRESET;
                break;
            default:
                presetCommand = HCNetSDK.GOTO_PRESET;
                break;
        }
        // Checked after mapping the command but before login, so missing info opens no SDK
        // session.
        if (deviceInfo == null || cameraInfo == null) {
            send(handler, 304, PlayerException.convertSdkError(17), 0);
            return;
        }
        int userId;
        try {
            userId = deviceInfo.login();
        } catch (HCNetSDKException e) {
            LogHelper.e(TAG, "ptzPreset login failed " + e.getErrorCode());
            send(handler, 304, e.getErrorCode(), 0);
            return;
        }
        try {
            HCNetSDK sdk = HCNetSDK.getInstance();
            if (sdk.NET_DVR_PTZPreset_Other(userId, cameraInfo.getChannelNo(), presetCommand, preset)) {
                // Here arg2 carries the preset number instead of an action.
                send(handler, 303, command, preset);
            } else {
                send(handler, 304, PlayerException.convertSdkError(sdk.NET_DVR_GetLastError()), 0);
            }
        } finally {
            deviceInfo.updateLoginState(false);
        }
    }

    private static void send(Handler handler, int what, int arg1, int arg2) {
        // With a null handler the result is only logged and lost, even when the PTZ call itself
        // ran.
        if (handler == null) {
            LogHelper.e(TAG, "sendMessage handler is null:" + what);
            return;
        }
        // what is 303 or 304; arg1 and arg2 carry what the callers above pass in.
        Message msg = handler.obtainMessage(what, arg1, arg2);
        handler.sendMessage(msg);
    }
}
