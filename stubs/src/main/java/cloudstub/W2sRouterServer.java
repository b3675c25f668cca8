// Stands in for a W2S base station reached on its own hotspot (no such device here): its local web
// server on 127.0.0.1 at a free port. It serves the setup pages the app opens (repeater guide,
// advanced settings, camera settings), each load opening a page session kept in a cookie; the
// guide's form sets the Wi-Fi the W2S joins; the status page answers (to the page session only)
// once the W2S has joined a Wi-Fi. Tests point the app's W2S router-address setting at url().
package cloudstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class W2sRouterServer implements AutoCloseable {

    /** Name of the cookie that holds the page session. */
    public static final String SESSION_COOKIE = "W2S_SESSION";

    private final HttpServer server;
    private final ExecutorService executor;

    private String session;
    private String uplinkSsid;
    private String uplinkPassword;

    private W2sRouterServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "w2sstub");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a W2S that has joined no Wi-Fi yet. */
    public static W2sRouterServer start() throws IOException {
        W2sRouterServer router = new W2sRouterServer();
        router.server.start();
        return router;
    }

    /** The W2S's web address, "http://127.0.0.1:PORT" (the app appends the page paths). */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** The cookie of the last page session ("W2S_SESSION=..."), null before any page was loaded. */
    public synchronized String sessionCookie() {
        return session == null ? null : SESSION_COOKIE + "=" + session;
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod().toUpperCase();
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                if ("GET".equals(method) && ("/".equals(path) || path.isEmpty())) {
                    send(exchange, 200, "text/html", "<html><head><title>W2S</title></head><body></body></html>");
                } else if ("GET".equals(method) && path.startsWith("/mobile/") && path.endsWith(".html")) {
                    page(exchange, path.substring("/mobile/".length(), path.length() - ".html".length()));
                } else if ("POST".equals(method) && "/mobile/repeater".equals(path)) {
                    joinWifi(exchange);
                } else if ("GET".equals(method) && "/mobile/status".equals(path)) {
                    status(exchange);
                } else {
                    send(exchange, 404, "text/plain", "not found");
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** A setup page: opens a new page session. The guide holds the form that sets the Wi-Fi. */
    private void page(HttpExchange exchange, String name) throws IOException {
        String title;
        String body = "";
        switch (name) {
            case "guide-repeater":
                title = "Network guide";
                body = "<form method=\"post\" action=\"/mobile/repeater\">"
                        + "<input name=\"ssid\"/><input name=\"password\" type=\"password\"/>"
                        + "<input type=\"submit\"/></form>";
                break;
            case "setting-advance":
                title = "Advanced settings";
                break;
            case "setting-vidicons":
                title = "Cameras";
                break;
            default:
                send(exchange, 404, "text/plain", "not found");
                return;
        }
        session = UUID.randomUUID().toString().replace("-", "");
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
        send(exchange, 200, "text/html", "<html><head><title>" + title + "</title></head><body>"
                + (uplinkSsid == null ? "" : "<p>" + escape(uplinkSsid) + "</p>") + body + "</body></html>");
    }

    /** The guide's form: the W2S joins the given Wi-Fi. */
    private void joinWifi(HttpExchange exchange) throws IOException {
        if (!inSession(exchange)) {
            send(exchange, 401, "text/plain", "no session");
            return;
        }
        String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String ssid = null;
        String password = "";
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
            String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if ("ssid".equals(key)) {
                ssid = value;
            } else if ("password".equals(key)) {
                password = value;
            }
        }
        if (ssid == null || ssid.isEmpty()) {
            send(exchange, 400, "text/plain", "ssid missing");
            return;
        }
        uplinkSsid = ssid;
        uplinkPassword = password;
        send(exchange, 200, "text/html", "<html><head><title>Done</title></head><body></body></html>");
    }

    /** Answers the page session once the W2S has joined a Wi-Fi. */
    private void status(HttpExchange exchange) throws IOException {
        if (!inSession(exchange)) {
            send(exchange, 401, "application/json", "{}");
        } else if (uplinkSsid == null) {
            send(exchange, 503, "application/json", "{}");
        } else {
            send(exchange, 200, "application/json", "{}");
        }
    }

    private boolean inSession(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (session == null || cookies == null) {
            return false;
        }
        for (String cookie : cookies.split(";")) {
            if (cookie.trim().equals(SESSION_COOKIE + "=" + session)) {
                return true;
            }
        }
        return false;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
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
