package com.ys.yslog;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's event log client. Each event becomes one JSON object (its {@code SerializedName} keys
 * plus the account, the client and this run's lifecycle id); events wait in a queue and are
 * posted as a JSON array to the log server every timer interval, at once for an instant event or
 * a group. Nothing is kept while the client is disabled, and nothing is sent before a server is
 * set.
 */
public final class YsLog {

    private static final String TAG = "YsLog";
    private static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /** Interval between two uploads of the queue when the options give none. */
    private static final long DEFAULT_TIMER_INTERVAL = 60 * 1000L;

    /** Id of this run of the app, sent with every event so one run's events can be joined. */
    private static final String LIFECYCLE_ID = UUID.randomUUID().toString();

    /** The logged-in account the events belong to; null while logged out. */
    private static volatile String userId;
    private static volatile boolean enabled = true;
    private static volatile String logServer;
    private static volatile boolean printEvents;
    private static volatile boolean printUploads;
    private static volatile Options options = new Options(new Builder());
    private static volatile String hardwareCode;
    private static volatile String versionName = "";

    private static final List<JsonObject> PENDING = new ArrayList<>();
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });
    private static ScheduledFuture<?> timerTask;
    private static OkHttpClient httpClient;

    private YsLog() {
    }

    /**
     * Starts the client for this app: the hardware code and version sent with each event, the
     * options, and the upload timer.
     */
    public static void onCreate(Context context, String hardwareCode, Options options) {
        YsLog.hardwareCode = hardwareCode;
        YsLog.versionName = Utils.getVersionName(context);
        setOptions(options);
    }

    /**
     * Replaces the options; the upload timer restarts with the new interval.
     */
    public static synchronized void setOptions(Options options) {
        if (options == null) {
            return;
        }
        YsLog.options = options;
        if (timerTask != null) {
            timerTask.cancel(false);
        }
        long interval = options.timerInterval > 0 ? options.timerInterval : DEFAULT_TIMER_INTERVAL;
        timerTask = TIMER.scheduleWithFixedDelay(YsLog::upload, interval, interval, TimeUnit.MILLISECONDS);
    }

    public static Builder optionsBuilder() {
        return new Builder();
    }

    /**
     * Turns the client on or off; while off, events are dropped and the queue is cleared.
     */
    public static void enable(boolean enable) {
        enabled = enable;
        if (!enable) {
            synchronized (PENDING) {
                PENDING.clear();
            }
        }
    }

    /** The address the queued events are posted to. */
    public static void setLogServer(String server) {
        logServer = server;
    }

    /**
     * Whether each event is also written to the Android log when it is taken, and whether each
     * upload's outcome is.
     */
    public static void log(boolean printEvents, boolean printUploads) {
        YsLog.printEvents = printEvents;
        YsLog.printUploads = printUploads;
    }

    public static String getLifecycleId() {
        return LIFECYCLE_ID;
    }

    /**
     * Ties the following events to the account that just logged in.
     */
    public static void login(String userId, String sessionId) {
        YsLog.userId = userId;
    }

    public static void logout() {
        userId = null;
    }

    public static void log(CommonEvent event) {
        log(event, LogType.NORMAL);
    }

    /**
     * Serializes the event with its {@code SerializedName} keys and queues it; an instant event is
     * sent at once.
     */
    public static void log(CommonEvent event, LogType logType) {
        if (event == null) {
            return;
        }
        take(GSON.toJsonTree(event), logType == LogType.INSTANT);
    }

    /**
     * Events already in JSON (from the player), queued one by one.
     */
    public static void log(String... events) {
        for (String event : events) {
            take(parse(event), false);
        }
    }

    /**
     * Events that belong together: queued together and sent at once.
     */
    public static void group(String... events) {
        for (String event : events) {
            take(parse(event), false);
        }
        TIMER.execute(YsLog::upload);
    }

    private static JsonElement parse(String event) {
        try {
            return JsonParser.parseString(event);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void take(JsonElement element, boolean instant) {
        if (!enabled || element == null || !element.isJsonObject()) {
            return;
        }
        JsonObject event = element.getAsJsonObject();
        Options current = options;
        JsonElement systemName = event.get("systemName");
        if (systemName != null && systemName.isJsonPrimitive()
                && current.blacklist.contains(systemName.getAsString())) {
            return;
        }
        event.addProperty("userId", userId);
        event.addProperty("lifecycleId", LIFECYCLE_ID);
        event.addProperty("hardwareCode", hardwareCode);
        event.addProperty("clientVersion", versionName);
        if (current.clientType != 0) {
            event.addProperty("clientType", current.clientType);
        }
        if (printEvents) {
            Log.i(TAG, event.toString());
        }
        synchronized (PENDING) {
            PENDING.add(event);
        }
        if (instant) {
            TIMER.execute(YsLog::upload);
        }
    }

    /**
     * Posts the queue to the log server; a failed post puts the events back for the next try.
     */
    private static void upload() {
        String server = logServer;
        if (!enabled || server == null || server.isEmpty()) {
            return;
        }
        List<JsonObject> batch;
        synchronized (PENDING) {
            if (PENDING.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(PENDING);
            PENDING.clear();
        }
        boolean sent = false;
        try {
            Request request = new Request.Builder().url(server)
                    .post(RequestBody.create(JSON, GSON.toJson(batch))).build();
            try (Response response = client().newCall(request).execute()) {
                sent = response.isSuccessful();
            }
        } catch (Exception e) {
            sent = false;
        }
        if (printUploads) {
            Log.i(TAG, "upload of " + batch.size() + " events to " + server + (sent ? " done" : " failed"));
        }
        if (!sent) {
            synchronized (PENDING) {
                PENDING.addAll(0, batch);
            }
        }
    }

    private static synchronized OkHttpClient client() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();
        }
        return httpClient;
    }

    /**
     * How the client works: the interval between uploads, events left out by type, and the
     * client type sent with each event.
     */
    public static final class Options {
        final long timerInterval;
        final Set<String> blacklist;
        final int clientType;

        Options(Builder builder) {
            this.timerInterval = builder.timerInterval;
            this.blacklist = new HashSet<>(builder.blacklist);
            this.clientType = builder.clientType;
        }
    }

    public static final class Builder {
        private long timerInterval = DEFAULT_TIMER_INTERVAL;
        private final Set<String> blacklist = new HashSet<>();
        private int clientType;

        /** Milliseconds between two uploads of the queue. */
        public Builder timerInterval(long timerInterval) {
            this.timerInterval = timerInterval;
            return this;
        }

        /** Events of these types (system names) are not logged. */
        public Builder blacklist(String... systemNames) {
            blacklist.addAll(Arrays.asList(systemNames));
            return this;
        }

        /**
         * The client type sent with each event; with {@code send} false it is left out.
         */
        public Builder clientType(int clientType, boolean send) {
            this.clientType = send ? clientType : 0;
            return this;
        }

        public Options build() {
            return new Options(this);
        }
    }
}
