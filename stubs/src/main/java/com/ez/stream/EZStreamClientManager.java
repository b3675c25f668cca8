// Stand-in for EZStreamClientManager of the vendor's stream SDK (com.ez.stream, not served): the
// process-wide manager of stream clients, preconnects, cloud tokens and P2P settings. It keeps all
// of that as state: tokens handed in, P2P public parameter and V3 config, the reverse-direct
// server, preconnects started per device serial, and the clients it made.
package com.ez.stream;

import android.content.Context;

import com.ez.jna.EZStreamSDKJNA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Keeps every setting in memory behind synchronized methods, with no native calls: setters store
 * values and getters return them. Tokens queue in arrival order; nulls, empty strings and
 * duplicates are skipped, and pollToken removes the oldest. destroyClient marks a client destroyed
 * only if this manager made it and has not yet destroyed it. P2P previews are counted per
 * "serial_channel" key, and a key is dropped when its count reaches zero. isPlayingWithPreconnect
 * is true only when a preconnect is stored for the serial and some counted key starts with that
 * serial and "_".
 */
public class EZStreamClientManager {

    public enum EZ_NETSDK_KEY_PROJECT {
        EZ_NETSDK_KEY_DEFAULT
    }

    public interface OnGlobalListener {
        void onP2PPreConnectStatistics(String deviceId, String statistics);

        void onDirectPreConnectStatistics(String deviceId, String statistics);

        void onGlobalEventStatistics(int eventType, String statistics);

        void onEvent(String szDevSerial, int eventType, String data);

        void onReverseDirectUpnpStatistics(String statistics);

        void onData(int len);

        void onPreconnectResult(String szDevSerial, int clientType, boolean isSuccess);

        void onDevInfoUpdated(String szDevSerial, EZStreamSDKJNA.EZ_DEV_INFO ezDevInfo);
    }

    private static final String VERSION = "stand-in 1.0";

    private final Context context;
    private final EZ_NETSDK_KEY_PROJECT project;
    private boolean optimizeTimeout;
    private EZTimeoutParam timeoutParam;
    private boolean logPrint;
    private boolean logFile;
    private OnGlobalListener globalListener;
    private int sslTryCount;
    private int p2pPublicParam;
    private short[] p2pV3Config;
    private int p2pV3SaltIndex;
    private int p2pV3Version;
    private final LinkedList<String> tokens = new LinkedList<>();
    private String reverseDirectStunIp;
    private int reverseDirectStunPort;
    private boolean reverseDirectStarted;
    private final Map<String, InitParam> preconnects = new HashMap<>();
    private final List<EZStreamClient> clients = new ArrayList<>();
    private final Map<String, Integer> p2pPreviewing = new HashMap<>();

    private EZStreamClientManager(Context context, EZ_NETSDK_KEY_PROJECT project) {
        this.context = context;
        this.project = project;
    }

    public static EZStreamClientManager create(Context context, String keyPath, EZ_NETSDK_KEY_PROJECT project) {
        return new EZStreamClientManager(context, project);
    }

    public String getVersion() {
        return VERSION;
    }

    public synchronized void setOptimizeTimeout(boolean optimize) {
        this.optimizeTimeout = optimize;
    }

    public synchronized void setTimeoutParam(EZTimeoutParam param) {
        this.timeoutParam = param;
    }

    public synchronized EZTimeoutParam getTimeoutParam() {
        return timeoutParam;
    }

    public synchronized void setLogPrintEnable(boolean print, boolean file) {
        this.logPrint = print;
        this.logFile = file;
    }

    public synchronized void setGlobalListener(OnGlobalListener listener) {
        this.globalListener = listener;
    }

    public synchronized void setSSLTryCount(int count) {
        this.sslTryCount = count;
    }

    public synchronized void setP2PPublicParam(int natType) {
        this.p2pPublicParam = natType;
    }

    public synchronized int getP2PPublicParam() {
        return p2pPublicParam;
    }

    /** Keeps the secret; 0 on success, -1 for an empty secret. */
    public synchronized int setP2PV3ConfigInfo(short[] secret, int saltIndex, int version) {
        if (secret == null || secret.length == 0) {
            return -1;
        }
        this.p2pV3Config = Arrays.copyOf(secret, secret.length);
        this.p2pV3SaltIndex = saltIndex;
        this.p2pV3Version = version;
        return 0;
    }

    public synchronized void setTokens(String[] newTokens) {
        if (newTokens == null) {
            return;
        }
        for (String token : newTokens) {
            if (token != null && !token.isEmpty() && !tokens.contains(token)) {
                tokens.add(token);
            }
        }
    }

    public synchronized void clearTokens() {
        tokens.clear();
    }

    /** Takes one cloud token for a stream start, or null when none is left. */
    public synchronized String pollToken() {
        return tokens.poll();
    }

    public synchronized int getTokenCount() {
        return tokens.size();
    }

    /** 0 when started; -1 without a STUN address or port, -2 when already started. */
    public synchronized int startServerOfReverseDirect(String stunIp, int stunPort, int localPort) {
        if (stunIp == null || stunIp.isEmpty() || stunPort <= 0) {
            return -1;
        }
        if (reverseDirectStarted) {
            return -2;
        }
        reverseDirectStunIp = stunIp;
        reverseDirectStunPort = stunPort;
        reverseDirectStarted = true;
        return 0;
    }

    public synchronized void stopServerOfReverseDirect() {
        reverseDirectStarted = false;
        reverseDirectStunIp = null;
        reverseDirectStunPort = 0;
    }

    public synchronized boolean isReverseDirectStarted() {
        return reverseDirectStarted;
    }

    public synchronized EZStreamClient createCASClient() {
        EZStreamClient client = new EZStreamClient(this);
        clients.add(client);
        return client;
    }

    public synchronized void destroyClient(EZStreamClient client) {
        if (client != null && clients.remove(client)) {
            client.destroyed = true;
        }
    }

    /** Marks a P2P preview of a channel as started (true) or stopped (false). */
    public synchronized void setP2PPreviewing(String deviceSerial, int channelNo, boolean previewing) {
        String key = deviceSerial + "_" + channelNo;
        Integer count = p2pPreviewing.get(key);
        int next = (count == null ? 0 : count) + (previewing ? 1 : -1);
        if (next > 0) {
            p2pPreviewing.put(key, next);
        } else {
            p2pPreviewing.remove(key);
        }
    }

    public synchronized boolean isP2PPreviewing(String deviceSerial, int channelNo) {
        return p2pPreviewing.containsKey(deviceSerial + "_" + channelNo);
    }

    /** Registers a preconnect for the device of the parameter; 0 on success, -1 without a serial. */
    public synchronized int startPreconnect(InitParam initParam) {
        if (initParam == null || initParam.szDevSerial == null || initParam.szDevSerial.isEmpty()) {
            return -1;
        }
        preconnects.put(initParam.szDevSerial, initParam);
        return 0;
    }

    public synchronized InitParam getPreconnectInfo(String deviceSerial) {
        return preconnects.get(deviceSerial);
    }

    public synchronized void clearPreconnectInfo(String deviceSerial) {
        preconnects.remove(deviceSerial);
    }

    /** True while a P2P preview runs on any channel of a preconnected device. */
    public synchronized boolean isPlayingWithPreconnect(String deviceSerial) {
        if (!preconnects.containsKey(deviceSerial)) {
            return false;
        }
        String prefix = deviceSerial + "_";
        for (String key : p2pPreviewing.keySet()) {
            if (key.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
