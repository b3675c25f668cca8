/*
 * Shows images by URI: displayImage and loadImage hand the work to a three-thread pool. Its load()
 * goes memory cache, then the disk cache of downloaded files, then an optional decrypt pass into a
 * second disk cache, then BitmapFactory. The Result is posted back to the main thread. viewUris
 * keeps the latest URI of each ImageView, so if a view gets another URI before an older load ends,
 * the older result is reported as cancelled instead of shown. The downloader is made lazily and
 * made again once a Context is at hand. loadImageSync runs the same pipeline on the caller's
 * thread.
 */
package com.ys.universalimageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.ys.universalimageloader.cache.disc.DiskCache;
import com.ys.universalimageloader.core.assist.FailReason;
import com.ys.universalimageloader.core.download.BaseImageDownloader;
import com.ys.universalimageloader.core.download.ImageDownloader;
import com.ys.universalimageloader.core.listener.ImageLoadingListener;
import com.ys.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URI on background threads and shows them in ImageViews (or hands them to a
 * listener), with a memory cache, a disk cache of the downloaded files and a second disk cache of
 * the decrypted ones. Listeners are told on the main thread.
 */
public class ImageLoader {

    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 20000;

    private static volatile ImageLoader instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Sized in bytes: the capacity is an eighth of the heap limit and each entry counts
     * getByteCount(). With a 256 MB max heap, about 32 MB of bitmaps are kept before the least
     * recently used ones are evicted.
     */
    private final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    private final DiskCache diskCache;
    /**
     * Decrypted files are kept apart from downloaded ones but named by the same URI hash, so one
     * URI can have a raw copy and a decrypted copy.
     */
    private final DiskCache decryptDiskCache;
    /** the URI each ImageView is loading now; a view whose URI changed ignores the old result */
    private final Map<ImageView, String> viewUris = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Volatile so that a downloader made on a pool thread is seen by the other threads. It is
     * replaced, never changed in place.
     */
    private volatile ImageDownloader downloader;

    private ImageLoader() {
        // Both caches live under the JVM temp folder; DiskCache.save creates the folders on first
        // use.
        File root = new File(System.getProperty("java.io.tmpdir"), "uil-images");
        diskCache = new DiskCache(root);
        decryptDiskCache = new DiskCache(new File(root, "decrypted"));
    }

    /**
     * Double-checked lazy creation: the volatile field makes a fully built loader visible to every
     * thread.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    public DiskCache getDecryptDiskCache() {
        return decryptDiskCache;
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
                             ImageLoadingListener listener) {
        displayImage(uri, imageView, options, listener, null);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
                             ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        DisplayImageOptions opts = options != null ? options : new DisplayImageOptions.Builder().build();
        // Called on the caller's thread with the view's Context, so a downloader that can open
        // content, assets and drawable URIs exists before a pool thread asks for one without a
        // Context.
        downloaderFor(imageView.getContext());
        // Null or empty URI: no load is queued. A pending load for this view is forgotten and will
        // report cancelled. The listener hears started and then complete with a null bitmap, both
        // at once.
        if (TextUtils.isEmpty(uri)) {
            viewUris.remove(imageView);
            if (listener != null) {
                listener.onLoadingStarted(uri, imageView);
            }
            if (opts.getImageResForEmptyUri() != 0) {
                imageView.setImageResource(opts.getImageResForEmptyUri());
            } else {
                imageView.setImageDrawable(null);
            }
            if (listener != null) {
                listener.onLoadingComplete(uri, imageView, null);
            }
            return;
        }
        // Registered before the cache check, so even a memory hit supersedes an earlier pending
        // load of another URI in this view.
        viewUris.put(imageView, uri);
        if (listener != null) {
            listener.onLoadingStarted(uri, imageView);
        }
        Bitmap cached = opts.isCacheInMemory() ? memoryCache.get(key(uri, opts)) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            if (listener != null) {
                listener.onLoadingComplete(uri, imageView, cached);
            }
            return;
        }
        // Set only on a memory miss, while the background load runs. With 0 the view keeps what it
        // showed.
        if (opts.getImageResOnLoading() != 0) {
            imageView.setImageResource(opts.getImageResOnLoading());
        }
        executor.execute(() -> {
            Result r = load(uri, opts, imageView, progressListener);
            mainHandler.post(() -> {
                // Runs on the main thread. If the view was cancelled or given another URI
                // meanwhile, the bitmap is not shown (it may already be in the memory cache) and
                // the listener gets onLoadingCancelled.
                if (!uri.equals(viewUris.get(imageView))) {
                    if (listener != null) {
                        listener.onLoadingCancelled(uri, imageView);
                    }
                    return;
                }
                viewUris.remove(imageView);
                if (r.bitmap != null) {
                    imageView.setImageBitmap(r.bitmap);
                    if (listener != null) {
                        listener.onLoadingComplete(uri, imageView, r.bitmap);
                    }
                } else {
                    // A decrypt failure (DECRYPT_CODE_ERROR or DECRYPT_ERROR) uses the
                    // decrypt-fail image if one is set; otherwise the plain fail image is used.
                    // For example, DECRYPT_ERROR with a decrypt-fail id of 0 and a fail image R
                    // shows R.
                    int res = isDecryptFailure(r.fail) && opts.getImageResOnDecryptFail() != 0
                            ? opts.getImageResOnDecryptFail() : opts.getImageResOnFail();
                    if (res != 0) {
                        imageView.setImageResource(res);
                    }
                    if (listener != null) {
                        listener.onLoadingFailed(uri, imageView, r.fail);
                    }
                }
            });
        });
    }

    /** Loads the image without a view; the listener gets the bitmap. */
    public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        // No view and no placeholders. onLoadingStarted runs on the caller's thread, and the
        // outcome comes later on the main thread.
        DisplayImageOptions opts = options != null ? options : new DisplayImageOptions.Builder().build();
        if (listener != null) {
            listener.onLoadingStarted(uri, null);
        }
        executor.execute(() -> {
            // Unlike displayImage, an empty URI still goes through the pool and ends as an
            // IO_ERROR failure.
            Result r = TextUtils.isEmpty(uri) ? new Result(null, new FailReason(FailReason.FailType.IO_ERROR,
                    new IOException("empty image URI"))) : load(uri, opts, null, null);
            mainHandler.post(() -> {
                if (listener == null) {
                    return;
                }
                if (r.bitmap != null) {
                    listener.onLoadingComplete(uri, null, r.bitmap);
                } else {
                    listener.onLoadingFailed(uri, null, r.fail);
                }
            });
        });
    }

    /** Loads the image on the calling thread (not the main one); null when it fails. */
    public Bitmap loadImageSync(String uri, DisplayImageOptions options) {
        // Only the bitmap of the Result is returned, so every failure gives null and its
        // FailReason is lost.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        return load(uri, options != null ? options : new DisplayImageOptions.Builder().build(), null, null).bitmap;
    }

    /** The view stops waiting for the image it was loading. */
    public void cancelDisplayTask(ImageView imageView) {
        viewUris.remove(imageView);
    }

    // ---- loading ------------------------------------------------------------------------------

    private static final class Result {
        final Bitmap bitmap;
        final FailReason fail;

        Result(Bitmap bitmap, FailReason fail) {
            this.bitmap = bitmap;
            this.fail = fail;
        }
    }

    private Result load(String uri, DisplayImageOptions opts, ImageView view,
                        ImageLoadingProgressListener progressListener) {
        String key = key(uri, opts);
        Bitmap cached = opts.isCacheInMemory() ? memoryCache.get(key) : null;
        if (cached != null) {
            return new Result(cached, null);
        }
        // Without a view there is no Context: an existing downloader is reused, and one without a
        // Context is made only when none exists.
        ImageDownloader d = downloaderFor(view == null ? null : view.getContext());
        File file;
        try {
            file = diskCache.get(uri);
            // With cacheOnDisk false, the image is downloaded every time and overwrites the old
            // copy.
            if (!opts.isCacheOnDisk() || !file.isFile()) {
                try (InputStream in = d.getStream(uri, opts)) {
                    if (in == null) {
                        return fail(FailReason.FailType.IO_ERROR, new IOException("no stream for " + uri));
                    }
                    // For a ContentLengthInputStream, available() is the declared length, so a
                    // 120000-byte response reports progress out of 120000. A value of 0 or less
                    // becomes -1, which the progress listener takes as an unknown total.
                    int total = in.available() > 0 ? in.available() : -1;
                    // Each buffer copied posts one progress update to the main thread.
                    file = diskCache.save(uri, in, total, progressListener == null ? null
                            : (current, all) -> mainHandler.post(() ->
                            progressListener.onProgressUpdate(uri, view, current, all)));
                }
            }
        } catch (IOException e) {
            return fail(FailReason.FailType.IO_ERROR, e);
        } catch (RuntimeException e) {
            return fail(FailReason.FailType.UNKNOWN, e);
        }
        if (opts.isNeedDecrypt()) {
            File decrypted = decryptDiskCache.get(uri);
            if (!opts.isCacheOnDisk() || !decrypted.isFile()) {
                try (InputStream in = d.getStream(ImageDownloader.Scheme.DECRYPT.wrap(file.getAbsolutePath()), opts)) {
                    if (in == null) {
                        // no password in hand matches the picture's check code
                        return fail(FailReason.FailType.DECRYPT_CODE_ERROR, null);
                    }
                    // The length of the decrypted data is not known here, and no progress is
                    // reported.
                    decrypted = decryptDiskCache.save(uri, in, -1, null);
                } catch (IOException e) {
                    return fail(FailReason.FailType.DECRYPT_ERROR, e);
                }
            }
            // From here on, file is the decrypted copy, so the decoding and deletion below act on
            // it.
            file = decrypted;
        }
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(file)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return fail(FailReason.FailType.IO_ERROR, e);
        } catch (OutOfMemoryError e) {
            return fail(FailReason.FailType.OUT_OF_MEMORY, e);
        }
        // decodeStream returns null for data it cannot decode. Without disk caching the file is
        // deleted, and with needDecrypt the failure is reported as DECRYPT_ERROR.
        if (bitmap == null) {
            if (!opts.isCacheOnDisk()) {
                file.delete();
            }
            return fail(opts.isNeedDecrypt() ? FailReason.FailType.DECRYPT_ERROR : FailReason.FailType.DECODING_ERROR,
                    null);
        }
        if (opts.isCacheInMemory()) {
            memoryCache.put(key, bitmap);
        }
        return new Result(bitmap, null);
    }

    private static Result fail(FailReason.FailType type, Throwable cause) {
        return new Result(null, new FailReason(type, cause));
    }

    private static boolean isDecryptFailure(FailReason fail) {
        return fail != null && (fail.getType() == FailReason.FailType.DECRYPT_CODE_ERROR
                || fail.getType() == FailReason.FailType.DECRYPT_ERROR);
    }

    /**
     * The same URI loaded with and without needDecrypt gets two memory entries, for example
     * "a.jpg" and "decrypt:a.jpg".
     */
    private static String key(String uri, DisplayImageOptions opts) {
        return opts.isNeedDecrypt() ? "decrypt:" + uri : uri;
    }

    private ImageDownloader downloaderFor(Context context) {
        // Made again when there is none, or when the current one has no Context and a Context is
        // now given. The cast holds because this method only ever assigns a BaseImageDownloader.
        if (downloader == null || (context != null && ((BaseImageDownloader) downloader).hasNoContext())) {
            synchronized (this) {
                downloader = new BaseImageDownloader(context, CONNECT_TIMEOUT, READ_TIMEOUT);
            }
        }
        return downloader;
    }
}
