/*
 * Wraps a HomeControl panel connection. It fills the library's client fields from device, account
 * and locale data, then starts or resumes the panel session. The library's JSON data and status
 * callbacks are turned into Handler messages, EventBus events and React service notifications.
 * Incoming data is merged into one EvbezaInfo per connect call, keyed by each item's reference,
 * and checked against pending command lists to report whether a bypass or output change took
 * effect. A one-second timer counts toward a 45 second connect timeout, which ends when user data
 * arrives or the panel reports a disconnect.
 */
package com.hikvision.hikconnect.sdk.evbeza;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.hikconnect.sdk.androidpn.v2.HcPushManager;
import com.hikvision.hikconnect.sdk.arouter.reactnative.EvbezaReactService;
import com.hikvision.hikconnect.sdk.eventbus.PyroGetHistoryResultEvent;
import com.hikvision.hikconnect.sdk.eventbus.PyroSetBypassResultEvent;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroAreaBean;
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroDeviceInfo;
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroFaultInfo;
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroHistoryInfo;
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroInputBean;
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroOutputInfo;
import com.hikvision.hikconnect.sdk.evbeza.bean.EvbezaInfo;
import com.hikvision.hikconnect.sdk.evbeza.bean.EvbezaUserInfo;
import com.hikvision.hikconnect.sdk.util.ConnectionDetector;
import com.hikvision.hikconnect.sdk.util.JsonUtils;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.evbeza.homecontrol.libhomecontrol.HomeControl;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds the state of one connection, but the panel stage fields it reads and writes
 * are static on HomeControl, so they are shared with every other HomeControl in the process.
 */
public class HomeControlClient {

    /**
     * Created in either constructor; its listener decides whether incoming panel data is processed
     * at all.
     */
    HomeControl homeControl = null;
    private int statusCode = 0;
    private String panelId = null;
    private String panelPwd = null;
    private String userCode = null;
    private String systemName = null;
    /**
     * Needed for the device id and network type lookups made while building requests.
     */
    private Context context = null;
    Handler eventHandler;
    /**
     * Rebuilt at each connect and filled in place by onReceived, so connect must run before any
     * data callback arrives.
     */
    EvbezaInfo evbezaInfo;
    /**
     * While true, incoming data is dropped and postMessage sends nothing; both constructors leave
     * it false.
     */
    boolean stopped = false;
    /**
     * Commands waiting for confirmation. The input and output lists are matched against incoming
     * updates by reference, and an entry is removed once its matching update has been reported.
     */
    List<OperateCmdInfo> pendingInputCmds;
    List<OperateCmdInfo> pendingPanelCmds;
    List<OperateCmdInfo> pendingOutputCmds;
    private OkHttpClient httpClient;
    private final String disarmedStatus = "Disarmed";
    private final String disarmingStatus = "Disarming";
    private final String armedStatus = "Armed";
    private final String armingStatus = "Arming";
    private int lastStatusCode = 0;

    /**
     * Builds a client whose library callbacks do nothing and whose eventHandler and pending lists
     * stay null, so postMessage sends nothing from an instance made this way; add and delete panel
     * requests can still be sent.
     */
    public HomeControlClient(Context context) {
        this.context = context;
        homeControl = new HomeControl(false);
        this.httpClient = new OkHttpClient.Builder().build();
        // callbacks are ignored for this client
        homeControl.listener = new HomeControl.HomeControlInterface() {
            public final void onReceived(String s) {
            }

            public final void onStatus(String s) {
            }
        };
    }

    /**
     * Resets both static stage fields to STG_BEGIN, so the next connect starts a new session
     * through homeControl.startSession().
     */
    public void resetConnection() throws JSONException, URISyntaxException, UnsupportedEncodingException {
        // The encryptor is reset before the stages are rewound, so the session started next begins
        // from a reset encryptor.
        this.homeControl.encryptor.reset();
        // panelStage and requestStage are static, so this rewinds every HomeControl in the
        // process, not only this client's.
        HomeControl.panelStage = HomeControl.PanelMsgTypes.STG_BEGIN;
        HomeControl.requestStage = HomeControl.PanelMsgTypes.STG_BEGIN;
    }

    /**
     * Created on the thread that builds the client, so the timeout runnable runs on that thread's
     * Looper; that thread needs a prepared Looper, such as the main thread.
     */
    Handler timerHandler = new Handler();
    private int timeoutCounter = 0;

    /**
     * Ticks once per second: timeoutCounter counts the seconds since connect reset it to 0, and
     * reaching 45 ends the attempt.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            timeoutCounter++;
            // Reposted before the check so that removeCallbacks at 45 cancels this very repost;
            // the user data message and the disconnected status also cancel it, which is how the
            // timer normally stops.
            timerHandler.postDelayed(timeoutRunnable, 1000);
            // connect timeout after 45 seconds
            if (timeoutCounter == 45) {
                // Callers see a timeout as the same message 1 with "disconnected" that a real
                // disconnect sends.
                postMessage(1, "disconnected");
                disconnect();
                timerHandler.removeCallbacks(timeoutRunnable);
            }
        }
    };

    /**
     * Only asks the library to drop the panel link; it does not stop the connect timer or remove
     * message 18 itself.
     */
    public void disconnect() {
        LogUtil.printInfo("HomeControlClient", "disconn");
        if (this.homeControl != null) {
            this.homeControl.disconnectPanel();
        }
    }

    /**
     * One command whose result is judged by a later update with the same reference: expectedBypass
     * is compared with an input's bypass, and expectedStatus with an output's status, where "1"
     * means activated.
     */
    class OperateCmdInfo {
        int reference;
        int expectedBypass;
        int expectedPanelState;
        int expectedStatus;
        /** 1: a plain panel command, 2: a panel command sent with a header. */
        int cmdType;

        OperateCmdInfo() {
        }
    }

    /**
     * Builds the client used for live sessions. Every result goes to handler as a Message whose
     * what code is 0 for ready, 1 for disconnect or error text, 6 for a bypass result, 10 for the
     * cloud password payload, 17 for an output result, or 18 for the data receive timeout.
     */
    public HomeControlClient(Context context, Handler handler) throws URISyntaxException {
        this.context = context;
        this.stopped = false;
        this.eventHandler = handler;
        this.httpClient = new OkHttpClient.Builder().build();
        pendingInputCmds = new ArrayList<>();
        pendingPanelCmds = new ArrayList<>();
        pendingOutputCmds = new ArrayList<>();
        // homeControl is still null here because of its field initializer, so this branch always
        // runs and installs the listener.
        if (this.homeControl == null) {
            this.homeControl = new HomeControl(false);
            // errorsSuppressed is a constant false, so each error status below is always passed on
            // as message 1.
            final boolean errorsSuppressed = false;
            this.homeControl.listener = new HomeControl.HomeControlInterface() {
                public void onReceived(String s) {
                    LogUtil.printDebug("HomeControlClient", "HomeControlData :" + s);
                    // Blank payloads and anything arriving while stopped is true are dropped
                    // before the receive timeout is touched.
                    if (stopped || " ".equals(s) || TextUtils.isEmpty(s)) {
                        return;
                    }
                    // restart the data receive timeout
                    eventHandler.removeMessages(18);
                    Message msg = Message.obtain();
                    msg.what = 18;
                    // Message 18 fires only if no non-empty data arrives for 5 * 60 * 1000 =
                    // 300000 ms, since each payload first removes the pending one.
                    eventHandler.sendMessageDelayed(msg, 5 * 60 * 1000);
                    try {
                        JSONObject dataJson = new JSONObject(s);
                        // optString gives an empty string when "type" is missing, which falls to
                        // the default case and is ignored.
                        String type = dataJson.optString("type");

                        switch (type) {
                            case "log":
                                // History entries are not stored in evbezaInfo; they go straight
                                // to EventBus subscribers as one list.
                                String logs = dataJson.getString("Detail");
                                Gson gson = new Gson();
                                List<PyroHistoryInfo> pyroInputBeanList
                                        = gson.fromJson(logs, new TypeToken<List<PyroHistoryInfo>>() {
                                }.getType());
                                PyroGetHistoryResultEvent event = new PyroGetHistoryResultEvent(pyroInputBeanList);
                                EventBus.getDefault().post(event);
                                break;
                            case "area":
                                String areaStr = dataJson.getString("Detail");
                                gson = new Gson();
                                ArrayList<PyroAreaBean> pyroAreaBeans = gson.fromJson(areaStr, new TypeToken<List<PyroAreaBean>>() {
                                }.getType());
                                // isnew 1 appends a fresh batch to the stored areas; any other
                                // value treats the batch as changes to existing areas, matched by
                                // reference.
                                int isNew = dataJson.getInt("isnew");
                                if (isNew == 1) {
                                    evbezaInfo.getPyroAreaBeanList().addAll(pyroAreaBeans);
                                    break;
                                } else {
                                    for (PyroAreaBean pyroAreaBean : pyroAreaBeans) {
                                        ArrayList<PyroAreaBean> oldAreaBeans = evbezaInfo.getPyroAreaBeanList();

                                        // Only the first stored area with the same reference is
                                        // replaced; an update whose reference is not stored is
                                        // dropped rather than added.
                                        for (int i = 0; i < oldAreaBeans.size(); i++) {
                                            if (oldAreaBeans.get(i).getReference() == pyroAreaBean.getReference()) {
                                                oldAreaBeans.set(i, pyroAreaBean);
                                                break;
                                            }
                                        }
                                    }
                                    // Only a change batch with isnew 0 pushes the whole evbezaInfo
                                    // to the React side.
                                    if (isNew == 0) {
                                        ARouter.getInstance().navigation(EvbezaReactService.class).
                                                sendUpdateNotification("EvbezaUpdateAreasNotification", evbezaInfo);
                                    }
                                }

                                break;
                            case "input":
                                String inputStr = dataJson.getString("Detail");
                                gson = new Gson();
                                ArrayList<PyroInputBean> pyroInputBeans
                                        = gson.fromJson(inputStr, new TypeToken<List<PyroInputBean>>() {
                                }.getType());
                                int isNewInputs = dataJson.getInt("isnew");
                                // As with areas, isnew 1 appends, and any other value replaces
                                // stored inputs by reference.
                                if (isNewInputs == 1) {
                                    evbezaInfo.getPyroInputBeans().addAll(pyroInputBeans);
                                    break;
                                } else {
                                    for (PyroInputBean inputBean : pyroInputBeans) {
                                        ArrayList<PyroInputBean> currentInputs = evbezaInfo.getPyroInputBeans();
                                        for (int i = 0; i < currentInputs.size(); i++) {
                                            PyroInputBean old = currentInputs.get(i);
                                            if (inputBean.getReference() == old.getReference()) {
                                                currentInputs.set(i, inputBean);
                                                break;
                                            }
                                        }
                                        // An update can also settle a pending bypass command with
                                        // the same reference; at most one command is settled per
                                        // update.
                                        for (OperateCmdInfo cmdInfo : pendingInputCmds) {
                                            if (cmdInfo.reference == inputBean.getReference()) {
                                                for (int i = 0; i < currentInputs.size(); i++) {
                                                    PyroInputBean old = currentInputs.get(i);
                                                    if (old.getReference() == cmdInfo.reference) {
                                                        currentInputs.set(i, inputBean);
                                                    }
                                                }
                                                // Worked case: expectedBypass 1 with actual bypass 1
                                                // gives a success event and message 6 true, while
                                                // expectedBypass 0 with actual 1 gives an event with
                                                // success false and message 6 false. An
                                                // expectedBypass other than 0 or 1 posts no event,
                                                // and message 6 is false.
                                                int actualBypass = inputBean.getByPass();
                                                if (cmdInfo.expectedBypass == 1) {
                                                    PyroSetBypassResultEvent getInputResultEvent = new PyroSetBypassResultEvent(cmdInfo.reference, actualBypass, actualBypass == 1);
                                                    EventBus.getDefault().post(getInputResultEvent);
                                                } else if (cmdInfo.expectedBypass == 0) {
                                                    PyroSetBypassResultEvent getInputResultEvent =
                                                            new PyroSetBypassResultEvent
                                                                    (cmdInfo.reference, actualBypass, actualBypass == 0);
                                                    EventBus.getDefault().post(getInputResultEvent);
                                                }
                                                postMessage(6,
                                                        (cmdInfo.expectedBypass == 1 && actualBypass == 1) ||
                                                                (cmdInfo.expectedBypass == 0 && actualBypass == 0));
                                                // The break right after remove stops the for-each
                                                // before its iterator moves on over the changed
                                                // list.
                                                pendingInputCmds.remove(cmdInfo);
                                                break;
                                            }
                                        }
                                    }
                                    if (isNewInputs == 0) {
                                        ARouter.getInstance().navigation(EvbezaReactService.class).
                                                sendUpdateNotification("EvbezaUpdateInputsNotification", evbezaInfo);
                                    }

                                }
                                break;
                            case "output":
                                String outputStr = dataJson.getString("Detail");
                                gson = new Gson();
                                ArrayList<PyroOutputInfo> pyroOutputInfos = gson.fromJson(outputStr, new TypeToken<List<PyroOutputInfo>>() {
                                }.getType());
                                int isNewOutputs = dataJson.getInt("isnew");
                                // isnew 1 appends outputs; any other value is checked against
                                // pending commands before the stored entries are replaced.
                                if (isNewOutputs == 1) {
                                    evbezaInfo.getPyroOutputInfos().addAll(pyroOutputInfos);
                                    break;
                                } else {
                                    for (PyroOutputInfo output : pyroOutputInfos) {
                                        boolean found = false;
                                        // For each update, a pending command with the same
                                        // reference decides message 17. Status "1" means
                                        // activated, so success is true when expectedStatus 1
                                        // meets "1" or expectedStatus 0 meets any other status. An
                                        // update with no pending command posts message 17 true.
                                        for (OperateCmdInfo cmdInfo : pendingOutputCmds) {
                                            if (cmdInfo.reference == output.getReference()) {
                                                found = true;
                                                ArrayList<PyroOutputInfo> currentOutputs = evbezaInfo.getPyroOutputInfos();
                                                for (int i = 0; i < currentOutputs.size(); i++) {
                                                    PyroOutputInfo old = currentOutputs.get(i);
                                                    if (old.getReference() == cmdInfo.reference) {
                                                        // The stored entry is already replaced here, which
                                                        // matters for the pulse check below.
                                                        currentOutputs.set(i, output);
                                                    }
                                                }

                                                String actualStatus = output.getStatus();
                                                if (TextUtils.equals(actualStatus, "1")) { // Activated
                                                    if (cmdInfo.expectedStatus == 0) {
                                                        postMessage(17, false);
                                                    } else if (cmdInfo.expectedStatus == 1) {
                                                        postMessage(17, true);
                                                    }
                                                } else {
                                                    if (cmdInfo.expectedStatus == 0) {
                                                        postMessage(17, true);
                                                    } else if (cmdInfo.expectedStatus == 1) {
                                                        postMessage(17, false);
                                                    }
                                                }
                                                // Same remove-then-break pattern as for inputs.
                                                pendingOutputCmds.remove(cmdInfo);
                                                break;
                                            }
                                        }
                                        if (!found) {
                                            postMessage(17, true);
                                        }
                                    }
                                    // Only the first update in the batch is checked. If its status
                                    // is not "1" while the stored entry is still "1" with a pulse
                                    // above 1, message 17 true is posted. For example, stored "1"
                                    // with pulse 3 and an update of "0" fires; an entry already
                                    // replaced above for a pending command carries the update's
                                    // status and cannot match.
                                    for (PyroOutputInfo outputInfo : evbezaInfo.getPyroOutputInfos()) {
                                        PyroOutputInfo firstUpdate = pyroOutputInfos.get(0);
                                        if (firstUpdate.getReference() == outputInfo.getReference()
                                                && !TextUtils.equals(firstUpdate.getStatus(), "1")
                                                && TextUtils.equals(outputInfo.getStatus(), "1")
                                                && outputInfo.getPulse() > 1) {
                                            postMessage(17, true);
                                        }
                                    }
                                    // This last pass writes each update over every stored output
                                    // with the same reference, including entries already replaced
                                    // above.
                                    for (PyroOutputInfo output : pyroOutputInfos) {
                                        ArrayList<PyroOutputInfo> storedOutputs = evbezaInfo.getPyroOutputInfos();
                                        for (int i = 0; i < storedOutputs.size(); i++) {
                                            if (storedOutputs.get(i).getReference() == output.getReference()) {
                                                storedOutputs.set(i, output);
                                            }
                                        }
                                    }
                                    if (isNewOutputs == 0) {
                                        ARouter.getInstance().navigation(EvbezaReactService.class).
                                                sendUpdateNotification("EvbezaUpdateOutputsNotification", evbezaInfo);
                                    }
                                }
                                break;
                            case "user":
                                // The whole message object, not a Detail field, is parsed as the
                                // user info.
                                EvbezaUserInfo info = JsonUtils.fromJson4(dataJson.toString(),
                                        EvbezaUserInfo.class);
                                evbezaInfo.setEvbezaUserInfo(info);
                                // Message 0 marks the connection as ready with the full
                                // evbezaInfo, which ends the connect timeout.
                                postMessage(0, evbezaInfo);
                                timerHandler.removeCallbacks(timeoutRunnable);
                                break;
                            case "fault":
                                Gson faultGson = new Gson();
                                String faultStr = dataJson.getString("Detail");
                                ArrayList<PyroFaultInfo> faultInfos = (faultGson.fromJson(faultStr, new TypeToken<List<PyroFaultInfo>>() {
                                }.getType()));
                                // Only a non-empty fault list is sent to the React side, as the
                                // raw Detail JSON text; an empty list still replaces the stored
                                // faults, clearing them.
                                if (faultInfos.size() > 0) {
                                    EvbezaReactService reactService
                                            = ARouter.getInstance().navigation(EvbezaReactService.class);
                                    reactService.sendFaultedNotification(faultStr);
                                }
                                evbezaInfo.setPyroFaultInfoArrayList(faultInfos);
                                break;
                            // applevel data is accepted but not used.
                            case "applevel":
                                break;
                            case "panel":
                                PyroDeviceInfo deviceInfo
                                        = JsonUtils.fromJson4(dataJson.toString(), PyroDeviceInfo.class);
                                evbezaInfo.setPyroDeviceInfo(deviceInfo);
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        // Any JSON error in a payload, such as a missing Detail or isnew key,
                        // drops the panel connection.
                        disconnect();
                        e.printStackTrace();
                    }
                }

                public void onStatus(String s) {
                    LogUtil.debug("HomeControlClient", "HomeControlProgress :" + s);
                    switch (s) {
                        // A disconnect posts message 1 and stops the connect timer, and it always
                        // cancels the data receive timeout, since no more data is expected.
                        case "disconnected":
                            if (!errorsSuppressed) {
                                postMessage(1, "disconnected");
                                timerHandler.removeCallbacks(timeoutRunnable);
                            }
                            eventHandler.removeMessages(18);
                            break;
                        case "receivedCloudPwdData":
                            // The cloud password payload is read from homeControl.payload when this
                            // event fires.
                            String str = homeControl.payload;
                            // Forwarded as message 10 with the payload text unchanged.
                            postMessage(10, str);
                            break;
                        // Each error status is posted as message 1 with the status text as its
                        // obj, the same form as a disconnect, so the receiver tells them apart by
                        // the string.
                        case "errorAccessDenied":
                            if (!errorsSuppressed) {
                                postMessage(1, "errorAccessDenied");
                            }
                            break;
                        case "errorPanelBusy":
                            if (!errorsSuppressed) {
                                postMessage(1, "errorPanelBusy");
                            }
                            break;
                        case "errorPanelNotPolling":
                            if (!errorsSuppressed) {
                                postMessage(1, "errorPanelNotPolling");
                            }
                            break;
                        case "errorPanelUnknown":
                            if (!errorsSuppressed) {
                                postMessage(1, "errorPanelUnknown");
                            }
                            break;
                        case "errorUnknownData":
                            if (!errorsSuppressed) {
                                postMessage(1, "errorUnknownData");
                            }
                            break;
                        case "errorPanelComms":
                            if (!errorsSuppressed) {
                                postMessage(1, "errorPanelComms");
                            }
                            break;
                        case "errorPanelSubscriptionExpired":
                            if (!errorsSuppressed) {
                                postMessage(1, "errorPanelSubscriptionExpired");
                            }
                            break;
                        case "errorCheckSSLCert":
                            if (!errorsSuppressed) {
                                postMessage(1, "errorCheckSSLCert");
                            }
                            break;
                        // Progress statuses that need no action here.
                        case "panelAddedSuccess":
                        case "panelDeletedSuccess":
                        case "sentDetails":
                        case "cloudConnected":
                        case "sentPaneldetails":
                        case "receivedCloudSubscriptionData":
                        case "panelHandshake":
                        case "panelData":
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * add panel
     */

    public boolean addPanel(String panelId, String systemName) {
        // If building the request fails, jsonRequest stays null and is still passed to
        // startAddPanel.
        JSONObject jsonRequest = null;
        try {
            jsonRequest = buildPanelRequest(panelId, systemName, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        boolean result = homeControl.startAddPanel(jsonRequest);
        LogUtil.printDebug("HomeControlClient", "add panel result = " + result);
        return result;
    }

    /**
     * delete panel
     */

    public boolean deletePanel(String panelId, String systemName) {
        // Same request as addPanel, built with isDel true so the panel keys end in ToDelete.
        JSONObject jsonRequest = null;
        try {
            jsonRequest = buildPanelRequest(panelId, systemName, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        boolean del = homeControl.startDeletePanel(jsonRequest);
        LogUtil.printDebug("HomeControlClient", "delete panel result = " + del);
        return del;
    }

    /**
     * Builds the client description sent with add and delete requests. Unlike connect, NetworkType
     * is fixed to "Ethernet" and PushId keeps the push token even when it is empty.
     */
    private JSONObject buildPanelRequest(String panelId, String systemName, boolean isDel) throws JSONException {
        String appUser = "";
        String pushId = "";
        String deviceId = "";
        String appVersion = "";
        int appType = 0;
        String osVersion = "";
        String osName = "";
        String networkType = "";
        String appLang = "";

        appVersion = "2.02.062";

        deviceId = getDeviceId();
        osVersion = Build.VERSION.RELEASE;
        appType = 10;
        UserInfo userInfo = AccountManager.INSTANCE.getUserInfo();
        // With no logged-in user, an empty AppUser is sent rather than failing.
        appUser = userInfo != null ? userInfo.getFullLoginAccount() : "";
        osName = "Android";
        pushId = HcPushManager.INSTANCE.getFcmToken();
        networkType = "Ethernet";
        appLang = getLanguageCode();

        // build request json object
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("AppUser", appUser);
        jsonRequest.put("PushId", pushId);
        jsonRequest.put("DeviceId", deviceId);
        jsonRequest.put("AppVersion", appVersion);
        jsonRequest.put("AppType", appType);
        jsonRequest.put("OSVersion", osVersion);
        jsonRequest.put("OSName", osName);
        jsonRequest.put("NetworkType", networkType);
        jsonRequest.put("AppLang", appLang);
        // isDel only picks the key names; the panel id and system name values are the same either
        // way.
        if (isDel) {
            jsonRequest.put("PanelIdToDelete", panelId);
            jsonRequest.put("SystemNameToDelete", systemName);
        } else {
            jsonRequest.put("PanelIdToAdd", panelId);
            jsonRequest.put("SystemNameToAdd", systemName);
        }

        return jsonRequest;
    }

    /**
     * The connect timer starts only when not stopped. evbezaInfo is recreated, so lists from an
     * earlier session are discarded.
     */
    public void connect(String panelId, String panelPwd, String userCode, String systemName, boolean hasRandomPwd) throws
            JSONException, UnsupportedEncodingException, URISyntaxException {
        if (!stopped) {
            // The counter is reset so that a reconnect gets a full 45 seconds.
            timeoutCounter = 0;
            timerHandler.post(timeoutRunnable);
        }
        evbezaInfo = new EvbezaInfo();
        evbezaInfo.setPanelId(panelId);


        String appUser = "";
        String pushId = "";
        String deviceId = "";
        String appVersion = "";
        int appType = 0;
        String osVersion = "";
        String osName = "";
        String networkType = "";
        String appLang = "";

        deviceId = getDeviceId();
        pushId = HcPushManager.INSTANCE.getFcmToken();
        // Without a push token, the device id is sent as PushId instead.
        if (TextUtils.isEmpty(pushId)) {
            pushId = deviceId;
        }
        osVersion = Build.VERSION.RELEASE;
        appType = 10;
        UserInfo userInfo = AccountManager.INSTANCE.getUserInfo();
        appUser = userInfo != null ? userInfo.getFullLoginAccount() : "";
        osName = "Android";
        networkType = ConnectionDetector.getNetworkType(context);
        appLang = getLanguageCode();
        appVersion = "2.02.062";
        // build request json object
        this.panelId = panelId;
        this.systemName = systemName;
        this.panelPwd = panelPwd;
        this.userCode = userCode;
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("AppUser", appUser);
        jsonRequest.put("PushId", pushId);
        jsonRequest.put("DeviceId", deviceId);
        jsonRequest.put("AppVersion", appVersion);
        jsonRequest.put("AppType", appType);
        jsonRequest.put("OSVersion", osVersion);
        jsonRequest.put("OSName", osName);
        jsonRequest.put("NetworkType", networkType);
        jsonRequest.put("AppLang", appLang);
        jsonRequest.put("PanelId", this.panelId);
        jsonRequest.put("PanelPwd", this.panelPwd);
        jsonRequest.put("UserCode", this.userCode);
        jsonRequest.put("SystemName", this.systemName);
        // SaveAppPwd is 1 when hasRandomPwd is true, otherwise 0, and it becomes
        // homeControl.encryptFlag.
        jsonRequest.put("SaveAppPwd", hasRandomPwd ? 1 : 0);
        // credentials are masked in the log
        JSONObject logRequest = new JSONObject(jsonRequest.toString());
        // The masked copy is made from the JSON text, so the request that is actually used keeps
        // the real values.
        logRequest.put("PanelPwd", "***");
        logRequest.put("UserCode", "***");
        LogUtil.printDebug("HomeControlClient", "connect jsonRequest : " + logRequest.toString());

        try {
            // Each request value is copied into the matching library field; the user code goes
            // into homeControl.pendingMessage and the panel password into panelKey.
            homeControl.appUser = (String) jsonRequest.get("AppUser");
            homeControl.pushId = (String) jsonRequest.get("PushId");
            homeControl.deviceId = (String) jsonRequest.get("DeviceId");
            homeControl.appVersion = (String) jsonRequest.get("AppVersion");
            // AppType and SaveAppPwd were put as int values, so they come back as Integer and
            // these casts hold.
            homeControl.appType = (Integer) jsonRequest.get("AppType");
            homeControl.osVersion = (String) jsonRequest.get("OSVersion");
            homeControl.osName = (String) jsonRequest.get("OSName");
            homeControl.networkType = (String) jsonRequest.get("NetworkType");
            homeControl.appLang = (String) jsonRequest.get("AppLang");
            homeControl.panelId = (String) jsonRequest.get("PanelId");
            homeControl.panelKey = (String) jsonRequest.get("PanelPwd");
            homeControl.pendingMessage = (String) jsonRequest.get("UserCode");
            homeControl.encryptFlag = (Integer) jsonRequest.get("SaveAppPwd");
            homeControl.systemName = (String) jsonRequest.get("SystemName");
        } catch (JSONException e) {
            // ignored: every key was put above
        }

        // When the static panelStage is already KEYS_PANEL, DATA_PANEL or REQ_PANEL, connect only
        // refreshes the fields above and sends nothing.
        if (HomeControl.panelStage != HomeControl.PanelMsgTypes.STG_KEYS_PANEL
                && HomeControl.panelStage != HomeControl.PanelMsgTypes.STG_DATA_PANEL
                && HomeControl.panelStage != HomeControl.PanelMsgTypes.STG_REQ_PANEL) {
            // nothing connected yet, start a new session
            if (HomeControl.panelStage == HomeControl.PanelMsgTypes.STG_BEGIN) {
                // From STG_BEGIN a fresh session is started, and the cloud connect request below
                // is skipped.
                homeControl.startSession();
                return;
            }
            // request the panel connection through the cloud
            boolean msgSend = HomeControl.panelStage == HomeControl.PanelMsgTypes.STG_CONN_IDLE
                    && HomeControl.sendCloudMessage(homeControl.buildMessage(HomeControl.CloudMsgTypes.MSG_CONN_TO_PANEL), true);
            HomeControl.requestStage = HomeControl.PanelMsgTypes.STG_REQ_PANEL;
            if (msgSend) {
                homeControl.lastError = HomeControl.Errors.none;
            } else {
                homeControl.lastError = HomeControl.Errors.sendFail;
            }
        }
    }

    private String getDeviceId() {
        // ANDROID_ID from the secure settings, used as DeviceId and as the PushId fallback.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Messages are sent at once, and only when an eventHandler exists and stopped is false, so the
     * call does nothing on clients built with the context-only constructor.
     */
    public void postMessage(int what, Object obj) {
        if (null != eventHandler && !stopped) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Maps the first user locale to the panel language code by its prefix, using LocaleList on API
     * 24 and up and Locale.getDefault before that. English and any unlisted language give "uk";
     * for example "de" gives "uk" and "pt" gives "pt".
     */
    private static String getLanguageCode() {
        Locale locale = null;
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String lang = locale.getLanguage();
        if (lang.startsWith("en")) {
            lang = "uk";
        } else if (lang.startsWith("fr")) {
            lang = "fr";
        } else if (lang.startsWith("it")) {
            lang = "it";
        } else if (lang.startsWith("nl")) {
            lang = "nl";
        } else if (lang.startsWith("pl")) {
            lang = "pl";
        } else if (lang.startsWith("pt")) {
            lang = "pt";
        } else if (lang.startsWith("ru")) {
            lang = "ru";
        } else if (lang.startsWith("es")) {
            lang = "es";
        } else {
            lang = "uk";
        }
        return lang;
    }
}
