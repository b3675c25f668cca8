package com.ys.universalimageloader.core.download;

import android.content.Context;

import com.ys.universalimageloader.core.DisplayImageOptions;
import com.ys.universalimageloader.core.assist.ContentLengthInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Opens images from the network (GET, or POST when the options carry POST data), local files,
 * content providers, assets and drawables; "decrypt://" files go through getStreamForDecryptFile,
 * which a subclass overrides to decrypt them.
 */
public class BaseImageDownloader implements ImageDownloader {

    private static final int MAX_REDIRECTS = 5;

    protected final Context context;
    protected final int connectTimeout;
    protected final int readTimeout;

    public BaseImageDownloader(Context context, int connectTimeout, int readTimeout) {
        // Keeps the application context rather than the one passed, so the Activity of the view
        // that supplied it is not held by the long-lived downloader.
        this.context = context == null ? null : context.getApplicationContext();
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    @Override
    public InputStream getStream(String imageUri, DisplayImageOptions options) throws IOException {
        switch (Scheme.ofUri(imageUri)) {
            case HTTP:
            case HTTPS:
                return getStreamFromNetwork(imageUri, options);
            case FILE:
                String path = Scheme.FILE.crop(imageUri);
                // A missing file throws FileNotFoundException, an IOException, which ImageLoader
                // reports as IO_ERROR.
                return new ContentLengthInputStream(new BufferedInputStream(new FileInputStream(path)),
                        (int) new File(path).length());
            case DECRYPT:
                return getStreamForDecryptFile(imageUri, options);
            case CONTENT:
                requireContext(imageUri);
                return context.getContentResolver().openInputStream(android.net.Uri.parse(imageUri));
            case ASSETS:
                requireContext(imageUri);
                return context.getAssets().open(Scheme.ASSETS.crop(imageUri));
            case DRAWABLE:
                requireContext(imageUri);
                return context.getResources().openRawResource(Integer.parseInt(Scheme.DRAWABLE.crop(imageUri)));
            default:
                // Reached by UNKNOWN, which includes a URI with none of the known prefixes.
                throw new UnsupportedOperationException("Unsupported image URI: " + imageUri);
        }
    }

    /** Opens the connection to {@code url}; with POST data in the options, sends it as the request body. */
    public HttpURLConnection createConnection(String url, DisplayImageOptions options) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // The POST data is read for each connection, so each redirect sends the same body again to
        // the new location.
        String postData = options == null ? null : options.getPostData();
        if (postData != null) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // getOutputStream connects and the body is written here, before the caller asks for
            // the response code.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(postData.getBytes(StandardCharsets.UTF_8));
            }
        }
        return conn;
    }

    /** The stream of a local file to decrypt ("decrypt://path"); here the file as it is. */
    public InputStream getStreamForDecryptFile(String imageUri, DisplayImageOptions options) throws IOException {
        String path = Scheme.DECRYPT.crop(imageUri);
        return new ContentLengthInputStream(new BufferedInputStream(new FileInputStream(path)),
                (int) new File(path).length());
    }

    protected InputStream getStreamFromNetwork(String imageUri, DisplayImageOptions options) throws IOException {
        HttpURLConnection conn = createConnection(imageUri, options);
        int redirects = 0;
        while (conn.getResponseCode() / 100 == 3 && redirects < MAX_REDIRECTS) {
            String location = conn.getHeaderField("Location");
            conn.disconnect();
            conn = createConnection(new URL(new URL(imageUri), location).toString(), options);
            redirects++;
        }
        // Any code but 200 fails, other 2xx codes included.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("Image request failed with response code " + conn.getResponseCode());
        }
        // getContentLength() is -1 when the server sends no length, which ImageLoader turns into
        // an unknown progress total.
        return new ContentLengthInputStream(new BufferedInputStream(conn.getInputStream()), conn.getContentLength());
    }

    /** true when it was made before any context was at hand (content, assets and drawables can't be read) */
    public boolean hasNoContext() {
        return context == null;
    }

    /**
     * Thrown as IOException, so ImageLoader reports a missing Context as IO_ERROR.
     */
    private void requireContext(String imageUri) throws IOException {
        if (context == null) {
            throw new IOException("No context to open " + imageUri);
        }
    }
}
