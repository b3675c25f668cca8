// Stands in for the cloud service the app talks to (not reachable here): a small HTTP server on
// 127.0.0.1 at a free port that answers the endpoints of the app's Retrofit interfaces from the
// data in its CloudState. Tests (and the README's start command) start it, seed it through
// `state` (areas, accounts, devices, configuration), and point the app's own server-address
// setting at url().
package cloudstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudServer implements AutoCloseable {

    /** Answers one request; for a route with a path parameter, `rest` is the path after it. */
    interface Endpoint {
        CloudRequest.Reply answer(CloudRequest request, String rest);
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** What the cloud holds; seed it before the app asks. */
    public final CloudState state = new CloudState();

    private final Map<String, Endpoint> routes = new LinkedHashMap<>();
    private final Map<String, Endpoint> prefixRoutes = new LinkedHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;

    private CloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "cloudstub");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        AccountEndpoints.register(this);
        DeviceEndpoints.register(this);
        IsapiEndpoints.register(this);
        DeviceSettingEndpoints.register(this);
        AccountManageEndpoints.register(this);
        LiveEndpoints.register(this);
        DeviceVerifyEndpoints.register(this);
        ThermometryEndpoints.register(this);
        TrustEndpoints.register(this);
        ShareEndpoints.register(this);
        RegisterEndpoints.register(this);
        MessageEndpoints.register(this);
        CallingEndpoints.register(this);
        ServiceMessageEndpoints.register(this);
        LinkageEndpoints.register(this);
        FlowEndpoints.register(this);
        PolicyEndpoints.register(this);
        CloudStorageEndpoints.register(this);
        UpgradeEndpoints.register(this);
        WishEndpoints.register(this);
        ResetPwdEndpoints.register(this);
        FileEndpoints.register(this);
    }

    /** Starts a server with empty state on 127.0.0.1 at a free port. */
    public static CloudServer start() throws IOException {
        CloudServer cloud = new CloudServer();
        cloud.server.start();
        return cloud;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The server's base address, "http://127.0.0.1:PORT/", to give the app as its server. */
    public String url() {
        return address() + "/";
    }

    /** The address the cloud gives as the API and web domain of its areas. */
    String address() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    void route(String method, String path, Endpoint endpoint) {
        routes.put(method + " " + path, endpoint);
    }

    /** A route whose path goes on with a parameter, e.g. "v3/userdevices/v1/devices/" + serial. */
    void routePrefix(String method, String prefix, Endpoint endpoint) {
        prefixRoutes.put(method + " " + prefix, endpoint);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            CloudRequest request = new CloudRequest(exchange);
            CloudRequest.Reply reply;
            // one request at a time, so each answer sees the state the previous one left
            synchronized (state) {
                reply = dispatch(request);
            }
            byte[] bytes = reply.raw != null ? reply.raw : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type",
                    reply.raw != null ? reply.contentType : "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(reply.status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private CloudRequest.Reply dispatch(CloudRequest request) {
        Endpoint endpoint = routes.get(request.method + " " + request.path);
        if (endpoint != null) {
            return endpoint.answer(request, "");
        }
        String key = request.method + " " + request.path;
        for (Map.Entry<String, Endpoint> prefixRoute : prefixRoutes.entrySet()) {
            String prefix = prefixRoute.getKey();
            if (key.startsWith(prefix) && key.length() > prefix.length()) {
                return prefixRoute.getValue().answer(request, key.substring(prefix.length()));
            }
        }
        System.err.println("cloudstub: no endpoint for " + request.method + " /" + request.path);
        return CloudRequest.notFound(request.method + " /" + request.path);
    }

    /**
     * Runs the server on its own until the process ends, seeded from the arguments:
     * {@code --area ID:NAME:TELEPHONECODE}, {@code --account USER:PASSWORD},
     * {@code --device USER:SERIAL:VERIFYCODE:CHANNELS} (USER empty for a device not yet added).
     * Prints the address to give the app.
     */
    public static void main(String[] args) throws Exception {
        CloudServer cloud = start();
        for (int i = 0; i + 1 < args.length; i += 2) {
            String[] parts = args[i + 1].split(":", -1);
            switch (args[i]) {
                case "--area":
                    cloud.state.addArea(Integer.parseInt(parts[0]), parts[1], parts[2]);
                    break;
                case "--account":
                    cloud.state.addAccount(parts[0], parts[1]);
                    break;
                case "--device":
                    cloud.state.addDevice(parts[0].isEmpty() ? null : cloud.state.findAccount(parts[0]),
                            parts[1], parts[2], Integer.parseInt(parts[3]));
                    break;
                default:
                    throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        System.out.println(cloud.url());
        Thread.currentThread().join();
    }
}
