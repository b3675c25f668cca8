package com.ys.ezplayer.voicetalk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ez.stream.EZStreamClient;
import com.ys.ezplayer.common.GlobalHolder;
import com.ys.ezplayer.common.NetworkHelper;
import com.ys.ezplayer.common.StreamClientManager;
import com.ys.ezplayer.param.CameraParam;
import com.ys.ezplayer.param.DeviceParam;
import com.ys.ezplayer.utils.LogHelper;

/**
 * Two-way talk with one camera over a stream client. While a talk runs its device/channel is in
 * GlobalHolder.talkStates, which keeps live players silent. Results go to the handler: 116 talk
 * started, 117 failed (arg1 code).
 */
public class VoiceTalkManager {
    private static final String TAG = "VoiceTalkManager";

    private final Context context;
    private DeviceParam deviceInfo;
    private CameraParam cameraInfo;
    private Handler handler;
    private EZStreamClient client;
    private String talkKey;
    /** true while the user holds talk (half duplex) or always in full duplex */
    private boolean voiceTalkStatus = true;
    private boolean microphoneOpen = true;

    public VoiceTalkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Takes the app's own device and camera objects, converted with the converters registered at
     * init.
     */
    public void setDeviceCamera(Object deviceInfo, Object cameraInfo) {
        this.deviceInfo = GlobalHolder.convertDevice(deviceInfo);
        this.cameraInfo = GlobalHolder.convertCamera(cameraInfo);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public synchronized void setVoiceTalkStatus(boolean status) {
        this.voiceTalkStatus = status;
    }

    public synchronized void setVoiceTalkMicrophone(boolean open) {
        this.microphoneOpen = open;
    }

    /** Whether microphone audio is sent now: talking, not muted. */
    public synchronized boolean isSendingVoice() {
        return client != null && voiceTalkStatus && microphoneOpen;
    }

    public void startVoiceTalk() {
        if (deviceInfo == null || cameraInfo == null) {
            sendMessage(117, 400002);
            return;
        }
        if (!NetworkHelper.getInstance().isAvailable()) {
            sendMessage(117, 400012);
            return;
        }
        String key = deviceInfo.getDeviceSerial() + "/" + cameraInfo.getVoiceChannelNo();
        synchronized (GlobalHolder.getTalkStates()) {
            if (GlobalHolder.getTalkStates().contains(key)) {
                // another talk with this device channel is running
                sendMessage(117, 360010);
                return;
            }
            GlobalHolder.getTalkStates().add(key);
        }
        EZStreamClient newClient = StreamClientManager.getInstance().createCASClient();
        if (newClient == null) {
            synchronized (GlobalHolder.getTalkStates()) {
                GlobalHolder.getTalkStates().remove(key);
            }
            sendMessage(117, 360002);
            return;
        }
        synchronized (this) {
            client = newClient;
            talkKey = key;
        }
        LogHelper.d(TAG, "startVoiceTalk " + key);
        sendMessage(116, 0);
    }

    public void stopVoiceTalk() {
        EZStreamClient oldClient;
        String oldKey;
        synchronized (this) {
            oldClient = client;
            oldKey = talkKey;
            client = null;
            talkKey = null;
        }
        if (oldClient != null) {
            StreamClientManager.getInstance().destroyClient(oldClient);
        }
        if (oldKey != null) {
            synchronized (GlobalHolder.getTalkStates()) {
                GlobalHolder.getTalkStates().remove(oldKey);
            }
            LogHelper.d(TAG, "stopVoiceTalk " + oldKey);
        }
    }

    private void sendMessage(int what, int arg1) {
        Handler target = handler;
        if (target == null) {
            LogHelper.e(TAG, "sendMessage handler is null:" + what);
            return;
        }
        Message msg = target.obtainMessage(what, arg1, 0);
        target.sendMessage(msg);
    }
}
