// Stands in for the cloud service's request handling (not reachable here): one HTTP request as
// the app's Retrofit clients send it (query, form body, headers, the session id they attach), and
// the JSON answers in the two envelopes the app's beans parse: the older api/... one
// (resultCode 0 = success, resultDes) and the v3 one (meta.code 200 = success, meta.message).
package cloudstub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class CloudRequest {

    public final String method;
    /** Path without the leading slash, e.g. "v3/users/login/v2". */
    public final String path;
    private final Map<String, String> query;
    private final Map<String, String> form;
    private final String body;
    private final byte[] rawBody;
    private final HttpExchange exchange;

    CloudRequest(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod().toUpperCase();
        String rawPath = exchange.getRequestURI().getRawPath();
        path = decode(rawPath.startsWith("/") ? rawPath.substring(1) : rawPath);
        query = parsePairs(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        rawBody = readBody(exchange.getRequestBody());
        body = new String(rawBody, StandardCharsets.UTF_8);
        form = type != null && type.startsWith("application/x-www-form-urlencoded")
                ? parsePairs(body) : new LinkedHashMap<>();
    }

    /** A parameter from the form body or the query string (the app uses both). */
    public String param(String name) {
        String value = form.get(name);
        return value != null ? value : query.get(name);
    }

    /** The request body as sent (the JSON of the app's @Body requests). */
    public String body() {
        return body;
    }

    /** The request body's bytes as sent (a multipart upload). */
    public byte[] rawBody() {
        return rawBody;
    }

    public int intParam(String name, int defaultValue) {
        String value = param(name);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /**
     * The session id the app attached: a header for the v3 clients, a form field for the api/...
     * clients.
     */
    public String sessionId() {
        String id = header("sessionId");
        return id != null && !id.isEmpty() ? id : param("sessionId");
    }

    // ---- answers

    /** An answer: HTTP status and JSON body. */
    public static class Reply {
        final int status;
        final JsonObject body;
        /** A body that is not JSON (an image), sent as it is with its content type. */
        byte[] raw;
        String contentType;

        Reply(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    static Reply raw(String contentType, byte[] bytes) {
        Reply reply = new Reply(200, null);
        reply.raw = bytes;
        reply.contentType = contentType;
        return reply;
    }

    /** A v3 success; the caller adds the answer's fields to the returned body. */
    static JsonObject v3Body() {
        return v3Body(200, "OK");
    }

    static JsonObject v3Body(int code, String message) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        meta.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("meta", meta);
        return body;
    }

    static Reply v3(JsonObject body) {
        return new Reply(200, body);
    }

    static Reply v3Error(int code, String message) {
        return new Reply(200, v3Body(code, message));
    }

    /** An api/... success; the caller adds the answer's fields to the returned body. */
    static JsonObject legacyBody() {
        JsonObject body = new JsonObject();
        body.addProperty("resultCode", 0);
        body.addProperty("resultDes", "");
        return body;
    }

    static Reply legacy(JsonObject body) {
        return new Reply(200, body);
    }

    static Reply legacyError(int code, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("resultCode", code);
        body.addProperty("resultDes", description);
        return new Reply(200, body);
    }

    /**
     * No valid session: HTTP 401, which the app answers by refreshing its session and sending
     * the request again.
     */
    static Reply unauthorized() {
        return new Reply(401, v3Body(401, "session invalid"));
    }

    static Reply notFound(String what) {
        return new Reply(404, v3Body(404, "no endpoint " + what));
    }

    // ---- parsing

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parsePairs(String raw) {
        Map<String, String> pairs = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return pairs;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            pairs.putIfAbsent(name, value);
        }
        return pairs;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
