// Stand-in for EzLongLink, the vendor's long-link push client (com.ezviz.longlink, not served). It
// keeps one TCP connection to the push server given to initliaze, sends one JSON login line with the
// app type, phone id, user id and session, and hands every line the server sends back to
// dataCallback (each line is one push message as JSON). The link state goes to eventCallback: 0 once
// the link is up, 1 when it drops or fails. Log lines go to logCallback when the log level given to
// initliaze is 0 (debug).
package com.ezviz.longlink;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class EzLongLink {

    public static final int EVENT_CONNECTED = 0;
    public static final int EVENT_DISCONNECTED = 1;

    private static final int CONNECT_TIMEOUT = 30 * 1000;
    private static final EzLongLink INSTANCE = new EzLongLink();

    public interface EzLongLinkCallbackListener {
        void logCallback(String log);

        void dataCallback(String res);

        void eventCallback(int e);
    }

    private volatile EzLongLinkCallbackListener listener;
    private String address;
    private int port;
    private String appType;
    private String phoneId;
    private String userId;
    private String session;
    private boolean debugLog;
    private boolean initialized;
    private volatile boolean running;
    private volatile Socket socket;
    private Thread worker;

    public static EzLongLink getInstance() {
        return INSTANCE;
    }

    public void setEzLongLinkCallbackListener(EzLongLinkCallbackListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the link settings (the config path names the vendor library's local config and is not
     * needed here); 0 on success, -1 when the address or port is unusable.
     */
    public synchronized int initliaze(String address, int port, String configPath, String appType,
                                      String phoneId, String userId, String session, int logLevel) {
        if (address == null || address.isEmpty() || port <= 0) {
            return -1;
        }
        this.address = address;
        this.port = port;
        this.appType = appType;
        this.phoneId = phoneId;
        this.userId = userId;
        this.session = session;
        this.debugLog = logLevel == 0;
        this.initialized = true;
        return 0;
    }

    /** Opens the link on a background thread; -1 when initliaze has not succeeded. */
    public synchronized int start() {
        if (!initialized) {
            return -1;
        }
        if (running) {
            return 0;
        }
        running = true;
        worker = new Thread(this::runLink, "EzLongLink");
        worker.setDaemon(true);
        worker.start();
        return 0;
    }

    public synchronized void stop() {
        running = false;
        closeSocket();
        worker = null;
    }

    /** Drops the settings; initliaze must run again before the next start. */
    public synchronized void fini() {
        stop();
        initialized = false;
        address = null;
        port = 0;
        appType = null;
        phoneId = null;
        userId = null;
        session = null;
    }

    private void runLink() {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT);
            socket = s;
            OutputStream out = s.getOutputStream();
            String login = "{\"appType\":\"" + escape(appType) + "\",\"phoneId\":\"" + escape(phoneId)
                + "\",\"userId\":\"" + escape(userId) + "\",\"session\":\"" + escape(session) + "\"}\n";
            out.write(login.getBytes(StandardCharsets.UTF_8));
            out.flush();
            log("long link connected to " + address + ":" + port);
            event(EVENT_CONNECTED);
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while (running && (line = reader.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                EzLongLinkCallbackListener l = listener;
                if (l != null) {
                    l.dataCallback(line);
                }
            }
        } catch (IOException e) {
            log("long link error: " + e.getMessage());
        } finally {
            closeSocket();
            running = false;
            event(EVENT_DISCONNECTED);
        }
    }

    private void event(int e) {
        EzLongLinkCallbackListener l = listener;
        if (l != null) {
            l.eventCallback(e);
        }
    }

    private void log(String text) {
        EzLongLinkCallbackListener l = listener;
        if (debugLog && l != null) {
            l.logCallback(text);
        }
    }

    private void closeSocket() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String escape(String value) {
        return value == null ? "" : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
