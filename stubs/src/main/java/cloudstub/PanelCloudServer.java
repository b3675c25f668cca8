// Stands in for the alarm-panel cloud the evbeza home-control library talks to (HomeControl, over a
// websocket to a fixed wss host) and for the panels behind it: a websocket server over TLS on
// 127.0.0.1 at a free port, with a self-signed key made when it starts (trustStore() holds it, so a
// test can trust it). It answers what the client sends, by its type as HomeControl reads it:
// the cloud requests wrapped as "(" Base64 "<p>...</p>" ")": a subscription (<w>panel) with
// "<e>w:<panel>subscription</e>", a password request (<j>panel) with "<e>j:<saved key></e>", a
// connect to the cloud (<a>panel) with "<e>u:<panel></e>" (ready for the panel); a panel unknown to it
// gets "<e>a:<panel></e>" (access denied); a panel deleted from the app (<d>) "<e>o:<panel></e>", one
// added (<s>) "<s><panel></s>". The plain panel connect (<a>panel<b>name<z>key) then turns the
// connection to the panel: lines of Base64 text XORed with SHA-256 of the panel's key (the
// PanelEncrypt stand-in's scheme). The panel answers the client's "hello:<panel>" with the same line,
// a login (byte 44, the user code, newline) with its description, areas, inputs, outputs and the
// user's areas ({"type":...}) or, for a wrong code, by closing; a log request (byte 53) with its log.
// Everything it gets is kept, in order, in seen().
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PanelCloudServer implements AutoCloseable {

    /** A panel the cloud reaches: its key, user code and what it reports. */
    public static class Panel {
        public final String id;
        public final String key;
        public final String userCode;
        public final JsonObject description = new JsonObject();
        public final JsonArray areas = new JsonArray();
        public final JsonArray inputs = new JsonArray();
        public final JsonArray outputs = new JsonArray();
        public final JsonArray log = new JsonArray();
        public final JsonObject user = new JsonObject();

        Panel(String id, String key, String userCode) {
            this.id = id;
            this.key = key;
            this.userCode = userCode;
        }
    }

    private static final String PASS = "panelcloud";
    private final Map<String, Panel> panels = new ConcurrentHashMap<>();
    private final Map<String, String> savedKeys = new ConcurrentHashMap<>();
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());
    private final File keyFile;
    private final ServerSocket server;

    public PanelCloudServer() throws Exception {
        keyFile = File.createTempFile("panelcloud", ".p12");
        keyFile.delete();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "cloud",
                "-dname", "CN=127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore", keyFile.getPath(),
                "-storepass", PASS, "-keypass", PASS).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyFile)) {
            store.load(in, PASS.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASS.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = tls.getServerSocketFactory().createServerSocket(0, 8, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> serve(s), "panel-cloud-connection").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "panel-cloud");
        accept.setDaemon(true);
        accept.start();
    }

    public Panel addPanel(String id, String key, String userCode) {
        Panel panel = new Panel(id, key, userCode);
        panels.put(id, panel);
        return panel;
    }

    /** "127.0.0.1:port" */
    public String address() {
        return server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
    }

    /** a PKCS12 store (password "panelcloud") holding the server's certificate */
    public String trustStore() {
        return keyFile.getPath();
    }

    public List<String> seen() {
        synchronized (seen) {
            return new ArrayList<>(seen);
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        keyFile.delete();
    }

    /** One connection: the websocket handshake, then the client's frames until it closes. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String key = null;
            // Every header but Sec-WebSocket-Key is read and dropped here. The request line,
            // Upgrade and Sec-WebSocket-Version are not checked, whereas RFC 6455 has a server
            // refuse a handshake that lacks them.
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                    key = line.substring(18).trim();
                }
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            Session session = new Session(out);
            while (true) {
                int b0 = in.read();
                if (b0 == -1) {
                    return;
                }
                int b1 = in.readUnsignedByte();
                int length = b1 & 0x7F;
                if (length == 126) {
                    length = in.readUnsignedShort();
                } else if (length == 127) {
                    length = (int) in.readLong();
                }
                byte[] mask = new byte[4];
                // An unmasked client frame is taken as it is, since the all-zero mask array leaves
                // the payload unchanged. Under RFC 6455, a server closes the connection when a
                // client frame is not masked.
                if ((b1 & 0x80) != 0) {
                    in.readFully(mask);
                }
                byte[] payload = new byte[length];
                in.readFully(payload);
                for (int i = 0; i < length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                // Only close and text frames are acted on, and the FIN bit is not read, so each
                // text frame counts as a whole message. A ping gets no pong and a continuation
                // frame is dropped, whereas RFC 6455 joins fragments into one message and has a
                // ping answered with a pong.
                if ((b0 & 0x0F) == 0x8) {
                    seen.add("closed " + (length >= 2 ? ((payload[0] & 0xFF) << 8 | (payload[1] & 0xFF)) : 1005));
                    session.frame(0x8, payload);
                    return;
                } else if ((b0 & 0x0F) == 0x1) {
                    session.onText(new String(payload, StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            // the connection ended
        }
    }

    private class Session {
        private final OutputStream out;
        private Panel panel;
        private byte[] keyStream;
        private boolean handshaken;
        private final StringBuilder lines = new StringBuilder();

        Session(OutputStream out) {
            this.out = out;
        }

        void onText(String text) throws Exception {
            if (keyStream != null) {
                lines.append(text);
                for (int end = lines.indexOf("\n"); end >= 0; end = lines.indexOf("\n")) {
                    byte[] line = cipher(Base64.getDecoder().decode(lines.substring(0, end).trim()));
                    lines.delete(0, end + 1);
                    onPanelMessage(line);
                }
                return;
            }
            boolean wrapped = text.startsWith("(") && text.endsWith(")");
            String msg = wrapped
                    ? new String(Base64.getDecoder().decode(text.substring(1, text.length() - 1)), StandardCharsets.UTF_8)
                    : text;
            if (tag(msg, "d") != null || tag(msg, "s") != null) {
                boolean delete = tag(msg, "d") != null;
                String panelId = delete ? tag(msg, "d") : tag(msg, "s");
                seen.add((delete ? "delete " : "add ") + panelId + " by " + tag(msg, "n"));
                frame(0x1, (delete ? "<e>o:" + panelId + "</e>" : "<s>" + panelId + "</s>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            String id = tag(msg, "w") != null ? tag(msg, "w") : tag(msg, "j") != null ? tag(msg, "j") : tag(msg, "a");
            Panel known = id == null ? null : panels.get(id);
            if (!wrapped && tag(msg, "b") != null && known != null) {
                seen.add("panel connect " + id);
                if (!tag(msg, "z").isEmpty()) {
                    savedKeys.put(id, tag(msg, "z"));
                }
                panel = known;
                keyStream = MessageDigest.getInstance("SHA-256").digest(known.key.getBytes(StandardCharsets.UTF_8));
            } else if (known == null) {
                seen.add("unknown " + msg);
                frame(0x1, ("<e>a:" + id + "</e>").getBytes(StandardCharsets.UTF_8));
            } else if (tag(msg, "w") != null) {
                seen.add("subscription " + id + " by " + tag(msg, "n"));
                frame(0x1, ("<e>w:" + id + "subscription</e>").getBytes(StandardCharsets.UTF_8));
            } else if (tag(msg, "j") != null) {
                seen.add("password " + id);
                frame(0x1, ("<e>j:" + savedKeys.getOrDefault(id, "") + "</e>").getBytes(StandardCharsets.UTF_8));
            } else {
                seen.add("cloud connect " + id);
                frame(0x1, ("<e>u:" + id + "</e>").getBytes(StandardCharsets.UTF_8));
            }
        }

        void onPanelMessage(byte[] message) throws IOException {
            String text = new String(message, StandardCharsets.UTF_8);
            if (!handshaken) {
                handshaken = text.equals("hello:" + panel.id);
                seen.add(handshaken ? "panel handshake" : "panel refused " + text);
                if (handshaken) {
                    sendLine(message);
                }
            } else if (message.length > 0 && message[0] == 44) {
                String code = text.substring(1).trim();
                seen.add("login " + code);
                if (!code.equals(panel.userCode)) {
                    throw new IOException("wrong user code");
                }
                JsonObject description = panel.description.deepCopy();
                description.addProperty("type", "panel");
                sendLine(description.toString().getBytes(StandardCharsets.UTF_8));
                sendList("area", panel.areas);
                sendList("input", panel.inputs);
                sendList("output", panel.outputs);
                JsonObject user = panel.user.deepCopy();
                user.addProperty("type", "user");
                sendLine(user.toString().getBytes(StandardCharsets.UTF_8));
            } else if (message.length > 0 && message[0] == 53) {
                seen.add("log");
                sendList("log", panel.log);
            } else {
                seen.add("panel message " + text);
            }
        }

        private void sendList(String type, JsonArray items) throws IOException {
            JsonObject o = new JsonObject();
            o.addProperty("type", type);
            o.addProperty("isnew", 1);
            o.addProperty("Detail", items.toString());
            sendLine(o.toString().getBytes(StandardCharsets.UTF_8));
        }

        private void sendLine(byte[] plain) throws IOException {
            frame(0x1, (Base64.getEncoder().encodeToString(cipher(plain)) + "\n").getBytes(StandardCharsets.US_ASCII));
        }

        private byte[] cipher(byte[] data) {
            byte[] result = new byte[data.length];
            for (int i = 0; i < data.length; i++) {
                result[i] = (byte) (data[i] ^ keyStream[i % keyStream.length]);
            }
            return result;
        }

        /** a server frame: FIN set, not masked */
        synchronized void frame(int opcode, byte[] payload) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(0x80 | opcode);
            if (payload.length < 126) {
                frame.write(payload.length);
            } else {
                frame.write(126);
                frame.write(payload.length >> 8);
                frame.write(payload.length & 0xFF);
            }
            frame.write(payload);
            out.write(frame.toByteArray());
            out.flush();
        }
    }

    private static String tag(String msg, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(msg);
        return m.find() ? m.group(1) : null;
    }

    private static String readLine(DataInputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("ISO-8859-1");
    }
}
