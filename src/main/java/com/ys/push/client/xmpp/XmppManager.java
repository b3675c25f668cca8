/*
 * Keeps one push connection per process, built on the application context, which also registers
 * the status receiver once. connect starts a daemon thread that picks the host and port, claims
 * the socket field under the instance lock, connects, writes the stream header, broadcasts
 * connected, starts keep-alives and then blocks reading stanzas. When reading ends or fails, the
 * finally block releases the socket if this thread still owns it, broadcasts disconnected and
 * schedules a reconnect unless disconnect was called. socket, writer and disconnecting are shared
 * between callers and that thread.
 */
package com.ys.push.client.xmpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Xml;

import com.ys.push.common.LogHelper;
import com.ys.push.common.PushOptions;
import com.ys.push.receiver.EzPushReceiverInfo;
import com.ys.push.receiver.PushReceiverManager;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The XMPP connection of the push service: opens a stream to the push server, reads the
 * "androidpn:iq:notification" stanzas it sends and hands each one to PushReceiverManager. Keep-alive
 * is a whitespace ping; a connection that drops while wanted is retried through
 * NotificationService.scheduleReconnect.
 */
public class XmppManager {

    /**
     * The connect timeout is in milliseconds (30 s); a slower server makes connect throw, which
     * leads to the finally block and a scheduled retry.
     */
    private static final int CONNECT_TIMEOUT = 30 * 1000;

    private static XmppManager instance;

    private final Context context;
    private final SharedPreferences sharedPrefs;

    /**
     * Null while no connection is held; closeSocket clears it together with writer.
     */
    private volatile Socket socket;
    /**
     * Writes lock this writer, so a keep-alive space cannot land inside the stream header.
     */
    private volatile Writer writer;
    /** Set by disconnect, so a connection closed on purpose is not retried. */
    private volatile boolean disconnecting;

    private XmppManager(Context context) {
        this.context = context;
        this.sharedPrefs = context.getSharedPreferences(Constants.ANDROIDPN_PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(new XmppConnectReceiver(), XmppConnectReceiver.getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new XmppConnectReceiver(), XmppConnectReceiver.getIntentFilter());
        }
    }

    public static synchronized XmppManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmppManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void connect() {
        if (isConnected()) {
            LogHelper.d("XmppManager connect: already connected");
            return;
        }
        // Cleared so a connection opened after an earlier disconnect is retried again when it
        // drops.
        disconnecting = false;
        Thread thread = new Thread(this::runConnection, "XmppManager");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void disconnect() {
        // Set before closing, so the reading thread, which fails once the socket closes, finds it
        // in its finally block and schedules no reconnect.
        disconnecting = true;
        closeSocket();
    }

    /**
     * A single space between stanzas serves as the ping; with no connection it throws IOException
     * for the caller.
     */
    public void sendKeepAlive() throws IOException {
        // Read once, so a concurrent closeSocket nulling the field cannot break the write between
        // the check and the lock.
        Writer w = writer;
        if (w == null) {
            throw new IOException("not connected");
        }
        synchronized (w) {
            w.write(" ");
            w.flush();
        }
    }

    /**
     * A socket that is claimed but not yet connected gives false, so connect may start a second
     * thread; that thread then finds socket set and returns.
     */
    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    private void runConnection() {
        String host = null;
        int port = 0;
        PushOptions options = XmppDataManager.Companion.getInstance().getPushOptions();
        // Fresh options win and are saved, so a later connect without options falls back to the
        // last host and port.
        if (options != null && !TextUtils.isEmpty(options.getPushAddress()) && options.getPushPort() != null) {
            host = options.getPushAddress();
            port = options.getPushPort();
            sharedPrefs.edit().putString(Constants.XMPP_HOST, host).putInt(Constants.XMPP_PORT, port).apply();
        } else {
            host = sharedPrefs.getString(Constants.XMPP_HOST, null);
            port = sharedPrefs.getInt(Constants.XMPP_PORT, 0);
        }
        // This return comes before the try, so there is no disconnected broadcast and no
        // reconnect.
        if (TextUtils.isEmpty(host) || port <= 0) {
            LogHelper.d("XmppManager no xmpp host, connection skipped");
            return;
        }
        Socket s = new Socket();
        synchronized (this) {
            // Only one thread may own a connection; a thread that loses the race, or runs after
            // disconnect, returns without touching the field.
            if (socket != null || disconnecting) {
                return;
            }
            socket = s;
        }
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            synchronized (writer) {
                writer.write("<stream:stream to=\"" + host + "\" xmlns=\"jabber:client\""
                    + " xmlns:stream=\"http://etherx.jabber.org/streams\" version=\"1.0\">");
                writer.flush();
            }
            LogHelper.d("XmppManager connected to " + host + ":" + port);
            // XmppConnectReceiver resets the retry count on this broadcast, so the back-off starts
            // again at 10 s.
            BroadcastUtil.sendBroadcast(context, BroadcastUtil.STATUS_CONNECTED);
            NotificationService.startKeepAlives(context);
            readStanzas(s);
        } catch (Exception e) {
            LogHelper.d("XmppManager connection error: " + e.getMessage());
        } finally {
            synchronized (this) {
                // After disconnect and a new connect, the field may belong to a newer thread,
                // which must keep its socket.
                if (socket == s) {
                    closeSocket();
                }
            }
            BroadcastUtil.sendBroadcast(context, BroadcastUtil.STATUS_DISCONNECTED);
            if (!disconnecting) {
                NotificationService.scheduleReconnect(context);
            }
        }
    }

    private void readStanzas(Socket s) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(s.getInputStream(), "UTF-8");
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && Constants.ELEMENT_NAME.equals(parser.getName())
                && Constants.DEFAULT_NAMESPACE.equals(parser.getNamespace())) {
                PushReceiverManager.Companion.getInstance().onReceiver(parseNotification(parser));
            } else if (event == XmlPullParser.END_TAG && "stream".equals(parser.getName())) {
                return;
            }
            event = parser.next();
        }
    }

    /** Reads the notification's child elements, named like the FCM data keys. */
    private EzPushReceiverInfo parseNotification(XmlPullParser parser) throws Exception {
        EzPushReceiverInfo info = new EzPushReceiverInfo();
        // Each child is read with nextText, which leaves the parser on that child's end tag; for
        // example, <id>7</id><message>hi</message> sets id "7" and message "hi", and the loop
        // stops at the end tag at this depth.
        int depth = parser.getDepth();
        int event = parser.next();
        while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                String text = parser.nextText();
                if ("id".equals(name)) {
                    info.setId(text);
                } else if ("ext".equals(name)) {
                    info.setExt(text);
                } else if ("message".equals(name)) {
                    info.setMessage(text);
                } else if ("t".equals(name)) {
                    info.setServerTime(text);
                } else if ("sound".equals(name)) {
                    info.setSound(text);
                } else if ("ver".equals(name)) {
                    info.setServerVersion(text);
                } else if ("username".equals(name)) {
                    info.setServerUserName(text);
                }
            }
            event = parser.next();
        }
        info.setPushType("xmpp");
        return info;
    }

    /**
     * Nulling the fields first makes isConnected and sendKeepAlive see no connection at once, and
     * closing the socket makes the blocked reader fail.
     */
    private void closeSocket() {
        Socket s = socket;
        socket = null;
        writer = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
