/*
 * Holds one panel's connection settings and its HomeControlClient, and runs a once-per-second
 * countdown for outputs. On each tick, countDownHandler walks countDownMap: an entry at zero sets
 * the matching output's status to Off and is removed, and any other entry is decremented and
 * written into the matching PyroOutputInfo. After each tick an event carrying panelId is posted,
 * and the next tick is scheduled only while entries remain. Outputs are found through
 * getEvbezaInfo, so once the client is cleared the ticks still count down but update nothing.
 */
package com.hikvision.hikconnect.sdk.evbeza;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.hikvision.hikconnect.sdk.eventbus.PyroOutputCountDownEvent;
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroOutputInfo;
import com.hikvision.hikconnect.sdk.evbeza.bean.EvbezaInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PyroClientManager {
    public static final String TAG = PyroClientManager.class.getSimpleName();
    /**
     * PyroClientHelper reads these fields directly when it calls client.connect, so the
     * constructor must fill them before connect runs.
     */
    String panelId;
    String serialNo;
    String panelPassword;
    String userCode;
    boolean isSilent;

    /**
     * PyroClientHelper.disconnect sets this to null, and getEvbezaInfo checks for that.
     */
    HomeControlClient client;

    // 倒数记录
    private HashMap<Integer, Integer> countDownMap = new HashMap<>();
    @SuppressLint("HandlerLeak")
    private Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Iterator<Map.Entry<Integer, Integer>> entries = countDownMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<Integer, Integer> entry = entries.next();
                int reference = entry.getKey();
                int countDown = entry.getValue();
                if (countDown == 0) {
                    PyroOutputInfo pyroOutputInfo = null;
                    EvbezaInfo evbezaInfo = getEvbezaInfo();
                    if (evbezaInfo != null) {
                        List<PyroOutputInfo> outputInfos = evbezaInfo.getPyroOutputInfos();
                        for (PyroOutputInfo outputInfo : outputInfos) {
                            if (outputInfo.getReference() == reference) {
                                pyroOutputInfo = outputInfo;
                                break;
                            }
                        }
                    }
                    if (pyroOutputInfo != null) {
                        pyroOutputInfo.setStatus("Off");
                    }
                    entries.remove();
                } else {
                    // Calling put during iteration is allowed here because the key already exists,
                    // so the map's structure does not change; removal at zero goes through the
                    // iterator for the same reason.
                    countDownMap.put(reference, (--countDown));
                    PyroOutputInfo pyroOutputInfo = null;
                    EvbezaInfo evbezaInfo = getEvbezaInfo();
                    if (evbezaInfo != null) {
                        List<PyroOutputInfo> outputInfos = evbezaInfo.getPyroOutputInfos();
                        for (PyroOutputInfo outputInfo : outputInfos) {
                            if (outputInfo.getReference() == reference) {
                                pyroOutputInfo = outputInfo;
                                break;
                            }
                        }
                    }
                    if (pyroOutputInfo != null) {
                        pyroOutputInfo.setCountDown(countDown);
                        LogUtil.printDebug(TAG, "count down = " + countDown);
                    }
                }
            }
            //发送刷新事件
            EventBus.getDefault().post(new PyroOutputCountDownEvent(panelId));
            if (countDownMap.size() != 0) {
                countDownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    public final EvbezaInfo getEvbezaInfo(){
        EvbezaInfo pyroInfo = null;
        if(client != null){
            pyroInfo = client.evbezaInfo;
        }
        return pyroInfo;

    }

    /**
     * The client is built with the caller's handler; regId is stored as serialNo, which connect
     * later passes on.
     */
    public PyroClientManager(Context context, String panelId, String panelPwd, String userCode, String regId, boolean isSlient, Handler handler) throws URISyntaxException {
        this.client = new HomeControlClient(context, handler);
        this.panelPassword = panelPwd;
        this.userCode = userCode;
        this.panelId = panelId;
        this.serialNo = regId;
        this.isSilent = isSlient;
    }

}
