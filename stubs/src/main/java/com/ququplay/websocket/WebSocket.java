// Stand-in for com.ququplay.websocket.WebSocket, the (obfuscated) Cordova websocket plugin that the
// evbeza home-control library uses (no registry serves it). It keeps the open connections by
// session name (d), sends text to a named connection (a(name, text)) and closes one (a(name)).
// An instance holds the connection options: the server address (a), the sub-protocol (b) and the
// request headers (c), which the static a/b/c(JSONObject) read from the options object.
package com.ququplay.websocket;

import org.java_websocket.client.WebSocketClient;
import org.json.JSONObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WebSocket {

    /** The panel cloud this plugin build talks to: the address HomeControl connects to. */
    private static final String SERVER = "wss://app.panelcloud.example:443";

    /** the open connections by session name */
    public static final Connections d = new Connections();

    public URI a;
    /** the sub-protocol asked for, empty for none */
    public String b;
    /** the request headers */
    public Map<String, String> c;

    public final boolean debug;

    public WebSocket(Boolean debug) throws URISyntaxException {
        this.debug = debug != null && debug;
        this.a = new URI(SERVER);
        this.b = "";
        this.c = new HashMap<>();
    }

    /** The sub-protocol option ("protocol"), empty when not given. */
    public static String a(JSONObject options) {
        return options.optString("protocol", "");
    }

    /** The header option ("headers", an object of names and values); empty when not an object. */
    public static Map<String, String> b(JSONObject options) {
        Map<String, String> headers = new HashMap<>();
        JSONObject given = options.optJSONObject("headers");
        if (given != null) {
            Iterator<String> names = given.keys();
            while (names.hasNext()) {
                String name = names.next();
                headers.put(name, given.optString(name));
            }
        }
        return headers;
    }

    /** The origin option ("origin"), empty when not given. */
    public static String c(JSONObject options) {
        return options.optString("origin", "");
    }

    /** Sends text on the named connection; an unknown name sends nothing. */
    public static void a(String sessionName, String message) {
        WebSocketClient connection = d.get(sessionName);
        if (connection != null) {
            connection.send(message);
        }
    }

    /** Closes the named connection and forgets it. */
    public static void a(String sessionName) {
        WebSocketClient connection = d.remove(sessionName);
        if (connection != null) {
            connection.i();
        }
    }

    /** The connections by session name; put returns the connection the name had before. */
    public static final class Connections {
        private final Map<String, WebSocketClient> byName = new HashMap<>();

        @SuppressWarnings("unchecked")
        public synchronized <T extends WebSocketClient> T put(String sessionName, T connection) {
            return (T) byName.put(sessionName, connection);
        }

        public synchronized WebSocketClient get(String sessionName) {
            return byName.get(sessionName);
        }

        public synchronized WebSocketClient remove(String sessionName) {
            return byName.remove(sessionName);
        }
    }
}
