/*
 * Wraps a Retrofit Call so that requests to a fixed list of API paths are timed and logged through
 * YsLog as HttpApiEvent records. Both execute and enqueue first test the path with isTrackedUrl. A
 * tracked call is logged on success and on failure, with the HTTP status, a business code read
 * from BaseResp or BaseRespV3 bodies, and the elapsed milliseconds. An untracked call is logged
 * only when it fails with an I/O, illegal-argument or illegal-state error, using the constructor
 * that sets result code -1.
 */
package com.hikvision.hikconnect.sdk.log;

import com.google.gson.JsonParseException;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.ys.yslog.YsLog;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okio.Timeout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogCall<T> implements Call<T> {
    private static final String tag = "LogCall";
    /**
     * These suffixes are matched against the encoded path, and a request is tracked when its path
     * ends with any entry, so a prefix before /api is allowed.
     */
    private static final String[] apiPaths = new String[]{
            "/api/user/login",
            "/api/weakuser/validate",
            "/api/other/email/regist",
            "/api/other/smscode/regist",
            "/api/user/regist",
            "/api/device/pagelist",
            "/api/camera/infos",
            "/api/message/alarms/get",
            "/api/device/add"
    };
    private Call<T> delegate;

    public LogCall(Call<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public Response<T> execute() throws IOException {
        HttpUrl url = request().url();
        String path = url.encodedPath();
        if (isTrackedUrl(url)) {

            // The synchronous path records the full URI, query string included, while enqueue
            // records only the encoded path.
            HttpApiEvent event = new HttpApiEvent(url.uri().toString(), request().method().toLowerCase());
            // Timing starts before the delegate runs, so costTime covers the network round trip
            // and the body conversion.
            long startTime = System.nanoTime();
            try {
                Response<T> response = delegate.execute();
                event.resultCode = response.code();
                if (response.body() instanceof BaseResp) {
                    event.businessResultCode = ((BaseResp) response.body()).resultCode;
                } else if (response.body() instanceof BaseRespV3) {
                    event.businessResultCode = ((BaseRespV3) response.body()).meta.code;
                }
                // log success event
                logEvent(event, startTime);
                return response;
            } catch (Exception e) {
                // A JsonParseException maps to -2 and the listed I/O, argument or state errors map
                // to -1. Any other exception leaves resultCode at 0, and the event is still
                // logged.
                if (e instanceof JsonParseException) {
                    event.resultCode = -2;
                } else if (e instanceof IOException || e instanceof IllegalArgumentException || e instanceof IllegalStateException) {
                    event.resultCode = -1;
                }
                // log failure event
                logEvent(event, startTime);
                // Rethrown unchanged, which compiles because the rethrow is limited to the
                // exceptions the try block can throw.
                throw e;
            }
        } else {
            try {
                return delegate.execute();
            } catch (Exception e) {
                if (e instanceof IOException || e instanceof IllegalArgumentException || e instanceof IllegalStateException) {
                    // Logged directly through YsLog, so no cost time is set and nothing is printed
                    // to the debug log.
                    YsLog.log(new HttpApiEvent(path, request().method().toLowerCase(), (byte) 0));
                }
                throw e;
            }
        }
    }

    @Override
    public void enqueue(final Callback<T> responseCallback) {
        HttpUrl url = request().url();
        final String path = url.encodedPath();

        if (isTrackedUrl(url)) {
            // The callback below captures the event and start time and fills them in when the
            // delegate completes.
            final HttpApiEvent event = new HttpApiEvent(path, request().method().toLowerCase());
            final long startTime = System.nanoTime();

            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    event.resultCode = response.code();
                    if (response.body() instanceof BaseResp) {
                        event.businessResultCode = ((BaseResp) response.body()).resultCode;
                    } else if (response.body() instanceof BaseRespV3) {
                        event.businessResultCode = ((BaseRespV3) response.body()).meta.code;
                    }
                    // The event is logged before the caller's callback runs. A null callback is
                    // allowed and simply skipped.
                    logEvent(event, startTime);
                    if (responseCallback != null) {
                        responseCallback.onResponse(call, response);
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    // Same mapping as execute: -2 for JSON parse errors, -1 for the listed errors,
                    // 0 otherwise.
                    if (t instanceof JsonParseException) {
                        event.resultCode = -2;
                    } else if (t instanceof IOException || t instanceof IllegalArgumentException || t instanceof IllegalStateException) {
                        event.resultCode = -1;
                    }
                    logEvent(event, startTime);
                    if (responseCallback != null) {
                        responseCallback.onFailure(call, t);
                    }
                }
            });
        } else {
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    if (responseCallback != null) {
                        responseCallback.onResponse(call, response);
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    if (t instanceof IOException || t instanceof IllegalArgumentException || t instanceof IllegalStateException) {
                        YsLog.log(new HttpApiEvent(path, request().method().toLowerCase(), (byte) 0));
                    }
                    if (responseCallback != null) {
                        responseCallback.onFailure(call, t);
                    }
                }
            });
        }
    }

    @Override
    public boolean isExecuted() {
        return delegate.isExecuted();
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public Call<T> clone() {
        // Wraps the delegate's clone so the copy is logged too. super.clone is not called, hence
        // the suppression.
        return new LogCall<>(delegate.clone());
    }

    @Override
    public Request request() {
        return delegate.request();
    }

    @Override
    public Timeout timeout() {
        return delegate.timeout();
    }

    /**
     * Example: an encoded path of /gateway/api/device/add ends with /api/device/add and is
     * tracked, whereas /api/device/add/extra is not. The query string is never part of the encoded
     * path.
     */
    private static boolean isTrackedUrl(HttpUrl httpUrl) {
        boolean isTrack = false;
        String path = httpUrl.encodedPath();
        for (String it : apiPaths) {
            if (path.endsWith(it)) {
                isTrack = true;
                break;
            }
        }
        return isTrack;
    }

    private static void logEvent(HttpApiEvent event, long startTime) {
        // Dividing the elapsed nanoseconds by one million gives milliseconds, truncated; for
        // example, 250,400,000 ns yields 250.
        event.costTime = (int) ((System.nanoTime() - startTime) / (1000 * 1000));
        LogUtil.printDebug(tag, "log > url=" + event.url + " m=" + event.method + " ct=" + event.costTime + " rc=" + event.resultCode + " brc="
                + event.businessResultCode);
        YsLog.log(event);
    }
}
