/*
 * Downloads an HTTP(S) image body for Glide, following redirects by hand and wrapping the body so
 * bytes read are logged as progress. loadData installs a logging listener, runs fetchStream and
 * hands either the stream or the IOException to Glide's callback. The connection and stream fields
 * are kept so cleanup can close them later. cancel only sets a flag, which fetchStream checks
 * after connecting.
 */
package com.hikvision.hikconnect.sdk.glide;

import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.LogTime;
import com.hikvision.hikconnect.sdk.util.LogUtil;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

public class EZHttpUrlFetcher implements DataFetcher<InputStream> {
    static final HttpUrlConnectionFactory DEFAULT_FACTORY = new DefaultHttpUrlConnectionFactory();
    private HttpURLConnection connection;
    private final HttpUrlConnectionFactory connectionFactory;
    private final GlideUrl glideUrl;
    /**
     * volatile so a cancel() made on another thread is seen by the fetch loop.
     */
    private volatile boolean isCancelled;
    /**
     * Read by ProgressInputStream on every update, so nulling it in cancel or cleanup stops the
     * logging even while the stream is still being read.
     */
    private ProgressListener progressListener;
    private InputStream stream;
    private final int timeout;

    interface HttpUrlConnectionFactory {
        HttpURLConnection open(URL url) throws IOException;
    }

    static class DefaultHttpUrlConnectionFactory implements HttpUrlConnectionFactory {
        private DefaultHttpUrlConnectionFactory() {
        }

        @Override
        public final HttpURLConnection open(URL url) throws IOException {
            // Only URLs whose connection is an HttpURLConnection pass this cast; others throw
            // ClassCastException.
            return (HttpURLConnection) url.openConnection();
        }
    }

    interface ProgressListener {
        void onProgress(long downloadedBytes, long totalBytes);
    }

    /**
     * Counts the bytes passed through reads and skips and reports the running count, with
     * totalSize, to the fetcher's current listener.
     */
    class ProgressInputStream extends FilterInputStream {
        long bytesRead;
        long totalSize;

        ProgressInputStream(InputStream in) {
            super(in);
            try {
                // available() gives only what can be read now without blocking, so the total may
                // be smaller than the body; if it throws, the total stays 0.
                this.totalSize = in.available();
            } catch (IOException e) {
            }
        }

        ProgressInputStream(InputStream in, long expected) {
            super(in);
            this.totalSize = expected;
        }

        @Override
        public int read(byte[] buffer, int offset, int byteCount) throws IOException {
            // The returned count replaces byteCount, so progress grows by what was actually read,
            // not by what was asked for.
            byteCount = super.read(buffer, offset, byteCount);
            updateProgress(byteCount);
            return byteCount;
        }

        @Override
        public int read() throws IOException {
            // A single-byte read returns the byte value and not a count, so progress grows by one
            // per byte; -1 at end of stream adds nothing.
            int result = super.read();
            updateProgress(result == -1 ? -1 : 1);
            return result;
        }

        @Override
        public long skip(long byteCount) throws IOException {
            byteCount = super.skip(byteCount);
            updateProgress(byteCount);
            return byteCount;
        }

        private void updateProgress(long byteCount) {
            long increment;
            long previous = this.bytesRead;
            // End of stream arrives as -1 and adds nothing. For example, reads of 4096, 4096 and
            // then -1 report 4096, 8192 and 8192.
            if (byteCount == -1) {
                increment = 0;
            } else {
                increment = byteCount;
            }
            this.bytesRead = previous + increment;
            ProgressListener listener = EZHttpUrlFetcher.this.progressListener;
            if (listener != null) {
                listener.onProgress(this.bytesRead, this.totalSize);
            }
        }
    }

    public EZHttpUrlFetcher(GlideUrl glideUrl, int timeout) {
        this(glideUrl, timeout, DEFAULT_FACTORY);
    }

    private EZHttpUrlFetcher(GlideUrl glideUrl, int timeout, HttpUrlConnectionFactory connectionFactory) {
        this.glideUrl = glideUrl;
        this.timeout = timeout;
        this.connectionFactory = connectionFactory;
    }

    @Override
    public final void loadData(Priority priority, final DataCallback<? super InputStream> callback) {
        long startTime = LogTime.getLogTime();
        try {
            this.progressListener = new ProgressListener() {
                @Override
                public final void onProgress(long downloadedBytes, long totalBytes) {
                    // Glide's DataCallback takes no progress, so the progress is logged.
                    LogUtil.verbose("HttpUrlFetcher", "loaded " + downloadedBytes + " of " + totalBytes);
                }
            };
            // Starts with no previous URL and zero redirects, and the GlideUrl's headers are sent
            // on every hop.
            InputStream result = fetchStream(this.glideUrl.toURL(), 0, null, this.glideUrl.getHeaders());
            LogUtil.verbose("HttpUrlFetcher", "Finished http url fetcher fetch in " + LogTime.getElapsedMillis(startTime) + " ms and loaded " + result);
            callback.onDataReady(result);
        } catch (IOException e) {
            LogUtil.printDebugWithThrowable("HttpUrlFetcher", "Failed to load data for url", e);
            callback.onLoadFailed(e);
        }
    }

    private InputStream fetchStream(URL url, int redirects, URL lastUrl, Map<String, String> headers) throws IOException {
        // Attempts run for redirect counts 0 to 4, so at most four redirects are followed; a
        // redirect on the fifth response ends the loop and throws.
        while (redirects < 5) {
            try {
                // Only a redirect straight back to the previous URL is caught here; longer cycles
                // end at the redirect limit.
                if (lastUrl != null && url.toURI().equals(lastUrl.toURI())) {
                    throw new HttpException("In re-direct loop");
                }
            } catch (URISyntaxException e) {
                // URLs that cannot be compared skip the loop check
            }
            // Each attempt replaces the field; a redirected connection is disconnected before the
            // next one is opened.
            this.connection = this.connectionFactory.open(url);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                this.connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
            this.connection.setConnectTimeout(this.timeout);
            this.connection.setReadTimeout(this.timeout);
            this.connection.setUseCaches(false);
            this.connection.setDoInput(true);
            this.connection.connect();
            // Cancellation is checked only here, and returning null makes loadData pass null to
            // onDataReady.
            if (this.isCancelled) {
                return null;
            }
            int responseCode = this.connection.getResponseCode();
            // Integer division groups the codes: 204 gives 2, 302 gives 3, and -1 gives 0, which
            // falls through to the -1 check below.
            int statusClass = responseCode / 100;
            // A declared length of 0 to 149 bytes, such as 120, fails as error content; -1, an
            // unknown length, goes on to the stream.
            if (statusClass == 2) {
                // Very short bodies are treated as error responses
                if (this.connection.getContentLength() >= 0 && this.connection.getContentLength() < 150) {
                    throw new HttpException("Received error content");
                }
                return getStreamForSuccessfulRequest();
            }
            if (statusClass == 3) {
                String location = this.connection.getHeaderField("Location");
                if (TextUtils.isEmpty(location)) {
                    throw new HttpException("Received empty or null redirect url");
                }
                // Resolves a relative Location against the current URL, and the old connection is
                // closed before the next one is opened.
                URL redirectUrl = new URL(url, location);
                this.connection.disconnect();
                redirects++;
                lastUrl = url;
                url = redirectUrl;
                continue;
            }
            // A code of -1 means the response could not be read as HTTP, so there is no status
            // message to report.
            if (responseCode == -1) {
                throw new HttpException(responseCode);
            }
            throw new HttpException(this.connection.getResponseMessage(), responseCode);
        }
        throw new HttpException("Too many (> 5) redirects!");
    }

    private InputStream getStreamForSuccessfulRequest() throws IOException {
        // With no content encoding, the declared length is used both for the length-checked stream
        // and as the progress total. With an encoding, the raw stream is wrapped and the total
        // falls back to available().
        if (TextUtils.isEmpty(this.connection.getContentEncoding())) {
            int contentLength = this.connection.getContentLength();
            this.stream = ContentLengthInputStream.obtain(new ProgressInputStream(this.connection.getInputStream(), contentLength), contentLength);
        } else {
            LogUtil.printDebug("HttpUrlFetcher", "Got non empty content encoding: " + this.connection.getContentEncoding());
            this.stream = new ProgressInputStream(this.connection.getInputStream());
        }
        // Kept in the field so cleanup can close it after the stream has been handed out.
        return this.stream;
    }

    @Override
    public final void cleanup() {
        // The stream is closed before the connection is disconnected, and a failed close is
        // ignored so disconnect still runs.
        this.progressListener = null;
        if (this.stream != null) {
            try {
                this.stream.close();
            } catch (IOException e) {
            }
        }
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }

    @Override
    public final Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public final DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public final void cancel() {
        // Closes nothing itself; the connection and stream stay open until cleanup.
        this.progressListener = null;
        this.isCancelled = true;
    }
}
