// Stands in for an access-control device's own web server reached on the LAN (no such device here):
// HTTP on 127.0.0.1 at a free port, digest authentication of its one user (RFC 2617, qop auth:
// a request without a valid Authorization is answered 401 with a fresh nonce), and the face
// pictures posted to it as multipart forms (the FaceDataRecord JSON part and the FaceImage JPEG
// part), kept by the path they were posted to. Tests give the app 127.0.0.1 and port().
package cloudstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each nonce here serves one request only, and a used or unknown nonce just gets a new 401 with
 * stale FALSE, whereas RFC 2617 lets a client reuse a nonce with a rising nc and uses stale TRUE
 * to say only the nonce was out of date; against this stub every request the app makes therefore
 * costs a 401 round trip first.
 */
public class DigestDeviceServer implements AutoCloseable {

    /** One picture the device took in: the record part and the image part of the form. */
    public static final class Face {
        public final String path;
        public final String record;
        public final byte[] image;

        Face(String path, String record, byte[] image) {
            this.path = path;
            this.record = record;
            this.image = image;
        }
    }

    private static final String REALM = "DS-K1T671M";

    private final HttpServer server;
    private final ExecutorService executor;
    private final String user;
    private final String password;
    private final Set<String> nonces = new HashSet<>();
    private final List<Face> faces = new ArrayList<>();

    private DigestDeviceServer(String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "devicestub");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a device whose user is user with password. */
    public static DigestDeviceServer start(String user, String password) throws IOException {
        DigestDeviceServer device = new DigestDeviceServer(user, password);
        device.server.start();
        return device;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The pictures taken in so far, oldest first. */
    public synchronized List<Face> faces() {
        return new ArrayList<>(faces);
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String method = exchange.getRequestMethod().toUpperCase();
            String uri = exchange.getRequestURI().toString();
            synchronized (this) {
                if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"), method, uri)) {
                    String nonce = UUID.randomUUID().toString().replace("-", "");
                    nonces.add(nonce);
                    exchange.getResponseHeaders().set("WWW-Authenticate",
                            "Digest realm=\"" + REALM + "\", nonce=\"" + nonce + "\", qop=\"auth\", stale=\"FALSE\"");
                    send(exchange, 401, "text/plain", "Unauthorized");
                    return;
                }
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                if (!"POST".equals(method) || contentType == null || !contentType.startsWith("multipart/form-data")) {
                    send(exchange, 400, "text/plain", "bad request");
                    return;
                }
                Map<String, byte[]> parts = parts(body, contentType);
                if (!parts.containsKey("FaceDataRecord") || !parts.containsKey("FaceImage")) {
                    send(exchange, 400, "text/plain", "bad request");
                    return;
                }
                faces.add(new Face(uri, new String(parts.get("FaceDataRecord"), StandardCharsets.UTF_8), parts.get("FaceImage")));
                send(exchange, 200, "text/plain", "OK");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** The digest of the user's password over a nonce this device handed out; each nonce serves once. */
    private boolean authorized(String header, String method, String uri) {
        if (header == null || !header.trim().startsWith("Digest ")) {
            return false;
        }
        Map<String, String> fields = new HashMap<>();
        for (String field : header.trim().substring("Digest ".length()).split(",")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                fields.put(field.substring(0, eq).trim(), field.substring(eq + 1).trim().replace("\"", ""));
            }
        }
        String nonce = fields.get("nonce");
        if (!user.equals(fields.get("username")) || nonce == null || !nonces.remove(nonce)
                || !uri.equals(fields.get("uri"))) {
            return false;
        }
        String ha1 = md5(user + ":" + REALM + ":" + password);
        String ha2 = md5(method + ":" + uri);
        // Only the qop form of the digest is computed here, so a client that answers without qop,
        // which RFC 2617 keeps optional for compatibility with RFC 2069, is refused by this stub.
        String expected = md5(ha1 + ":" + nonce + ":" + fields.get("nc") + ":" + fields.get("cnonce") + ":"
                + fields.get("qop") + ":" + ha2);
        return expected.equalsIgnoreCase(fields.get("response"));
    }

    /** The parts of a multipart form by their names. */
    private static Map<String, byte[]> parts(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + contentType.substring(at + "boundary=".length()).replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                int end = headers.indexOf('"', name + 6);
                byte[] content = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                parts.put(headers.substring(name + 6, end), content);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
