/*
 * Downloads files over HTTP with resume, MD5 verification and priority scheduling, on a fixed pool
 * of maxConcurrent threads. enqueue keys each download by the MD5 of its target path, merges
 * repeat requests into one InternalTask with several listeners, and returns a Task tying one
 * listener to it. releaseTask detaches that listener and idles the download once no listener
 * remains. scheduleTasks fills free slots with waiting tasks and lets a higher-priority waiter
 * take over from the lowest running one. runDownload streams the body, checks the MD5 and calls
 * scheduleTasks again when it finishes. A registered connectivity receiver tracks the network
 * type, which gates downloads, and restarts tasks paused by network loss.
 */
package com.hikvision.hikconnect.sdk.device.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.sdk.util.IOUtil;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.MD5Util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PackageDownloadHelper {
    private static final String logTag = PackageDownloadHelper.class.getSimpleName();

    interface DownloadListener {

        /**
         * 状态改变时调用
         */
        void onStateChanged(int state);
    }

    /**
     * Its fields are copied once by the PackageDownloadHelper constructor.
     */
    public static class Builder {
        private Context context;
        /**
         * Sizes the thread pool and caps how many downloads scheduleTasks runs at once.
         */
        int maxConcurrent;
        /**
         * Timeout in milliseconds handed to HttpURLConnection.setConnectTimeout; readTimeout goes
         * to setReadTimeout.
         */
        int connectTimeout;
        int readTimeout;

        Builder(Context context) {
            this.context = context;
        }
    }

    /**
     * Caller-side handle: releaseTask uses its listener to detach just this caller from the shared
     * download.
     */
    public static class Task {
        transient InternalTask internalTask;
        private transient DownloadListener listener;

        private Task(@NonNull InternalTask internalTask, DownloadListener listener) {
            this.internalTask = internalTask;
            this.listener = listener;
        }

    }

    static class InternalTask {
        private String url;
        private File targetFile;
        private String key;
        private String md5;
        /**
         * Byte offset already written, used as the Range start for the next request.
         */
        private long downloadedBytes;
        /**
         * Bytes written so far, counted from the offset at which the current connection started.
         */
        long progressBytes;
        /**
         * 1 for a high-priority request, 0 otherwise.
         */
        private int priority;
        private boolean resumable;
        /**
         * Copy-on-write lets setState iterate while enqueue or releaseTask add or remove listeners
         * on other threads.
         */
        private CopyOnWriteArrayList<DownloadListener> listeners;

        private InternalTask(String url, File targetFile, long downloadedBytes, String md5, DownloadListener listener, int priority) {
            this.url = url;
            this.targetFile = targetFile;
            this.downloadedBytes = downloadedBytes;
            this.md5 = md5;
            this.resumable = true;
            this.priority = priority;
            this.listeners = new CopyOnWriteArrayList<>();
            listeners.add(listener);
        }

        // 0: none, 1: success, 2: downloading, 3: waiting, 4: network loss, 5: failed, 6: corrupted
        private int state = 0;

        /**
         * Computed lazily from the target path and cached, matching the key enqueue computes.
         */
        public final String getKey() {
            if (TextUtils.isEmpty(key)) {
                key = MD5Util.getStringMd5(targetFile.getAbsolutePath());
            }
            return key;
        }
    }

    private Context context;
    private int maxConcurrent;
    private ExecutorService executor;
    private int connectTimeout;
    private int readTimeout;
    /**
     * Keeps insertion order, and Collections.sort is stable, so among equal priorities older tasks
     * are scheduled first.
     */
    private Map<String, InternalTask> tasksByKey;
    private Comparator<InternalTask> priorityComparator;
    private ConnectivityManager connectivityManager;
    // 0：无网络
    // 1：wifi
    // 2：数据网络
    private int networkType = 0;

    PackageDownloadHelper(Builder builder) {
        this.context = builder.context;
        this.maxConcurrent = builder.maxConcurrent;
        executor = Executors.newFixedThreadPool(maxConcurrent);
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        tasksByKey = new LinkedHashMap<>();
        // Sorts in descending priority, so priority-1 tasks come before priority-0 tasks.
        priorityComparator = new Comparator<InternalTask>() {
            @Override
            public int compare(InternalTask o1, InternalTask o2) {
                return o2.priority - o1.priority;
            }
        };
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkType = getNetworkType();
        // Gives networkType its starting value before the receiver starts tracking changes.
        context.registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * A repeat request for the same target path keeps the first URL but replaces md5 and priority
     * and adds another listener.
     */
    public final synchronized Task enqueue(@NonNull String url, @NonNull File targetFile, String md5, @NonNull DownloadListener listener, boolean highPriority) {
        String key = MD5Util.getStringMd5(targetFile.getAbsolutePath());
        InternalTask task = tasksByKey.get(key);
        if (task != null) {
            task.resumable = true;
            task.md5 = md5;
            task.priority = highPriority ? 1 : 0;
            task.listeners.add(listener);
        } else {
            // File.length() is 0 for a missing file, so a partial file left on disk resumes from
            // its current size.
            task = new InternalTask(url, targetFile, targetFile.length(), md5, listener, highPriority ? 1 : 0);
            tasksByKey.put(task.getKey(), task);
        }
        startTask(task);
        return new Task(task, listener);
    }

    public final synchronized void releaseTask(@NonNull Task task) {
        InternalTask internalTask = tasksByKey.get(task.internalTask.key);
        if (internalTask != null) {
            internalTask.listeners.remove(task.listener);
            // Once no caller listens, the task leaves the map and drops to state 0. A running
            // download sees state != 2 at its next canContinue and stops, leaving the partial file
            // on disk.
            if (internalTask.listeners.size() == 0) {
                tasksByKey.remove(internalTask.getKey());
                idleTask(internalTask);
            }
        }
    }

    /**
     * A task already downloading is left alone; any other task becomes waiting (3) and is
     * scheduled.
     */
    private synchronized void startTask(@NonNull InternalTask task) {
        LogUtil.d(logTag, "startTask key=" + task.getKey() + " state=" + task.state);
        if (task.state == 2) {
            return;
        }
        setState(task, 3);
        scheduleTasks(false);
    }

    private synchronized void idleTask(@NonNull InternalTask task) {
        setState(task, 0);
    }

    private synchronized void removeTask(@NonNull InternalTask task) {
        setState(task, 1);
        tasksByKey.remove(task.getKey());
    }

    /**
     * With restart true, tasks paused by network loss (4) are also treated as waiting.
     */
    private synchronized void scheduleTasks(boolean restart) {
        List<InternalTask> downloadingTasks = new ArrayList<>();
        List<InternalTask> pendingTasks = new ArrayList<>();
        for (InternalTask internalTask : tasksByKey.values()) {
            if (internalTask.state == 3 || (restart && internalTask.state == 4)) {
                pendingTasks.add(internalTask);
            } else if (internalTask.state == 2) {
                downloadingTasks.add(internalTask);
            }
        }
        // With nothing waiting there is nothing to start or preempt.
        if (pendingTasks.size() <= 0) {
            return;
        }
        Collections.sort(downloadingTasks, priorityComparator);
        Collections.sort(pendingTasks, priorityComparator);

        // Example: maxConcurrent 2, one running and three waiting gives n = 1, so only the
        // highest-priority waiter starts; i counts only tasks actually started.
        for (int i = 0, n = maxConcurrent - downloadingTasks.size(); i < n && pendingTasks.size() > 0; ) {
            final InternalTask next = pendingTasks.remove(0);
            if (next.state == 3 || (restart && next.state == 4)) {
                setState(next, 2);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        runDownload(next);
                    }
                });
                i++;
            }
        }
        // 优先级更高的等待任务抢占正在下载的低优先级任务
        while (pendingTasks.size() > 0 && downloadingTasks.size() > 0) {
            // Pairs the best remaining waiter with the worst runner and stops at the first pair
            // where the waiter is not strictly higher: a waiter at 1 against a runner at 0 takes
            // over, 0 against 0 stops.
            final InternalTask next = pendingTasks.remove(0);
            final InternalTask last = downloadingTasks.remove(downloadingTasks.size() - 1);
            if (next.priority <= last.priority) {
                break;
            }
            if (last.state == 2) {
                // The preempted runner goes back to waiting. Its thread exits at the next
                // canContinue, and its downloadedBytes is kept for a later Range request.
                setState(last, 3);
            }
            setState(next, 2);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    runDownload(next);
                }
            });
        }
    }

    /**
     * Runs on a pool thread without the helper's lock, and the finally block reschedules on every
     * exit path.
     */
    private void runDownload(InternalTask task) {
        LogUtil.d(logTag, "download key=" + task.getKey() + " state=" + task.state);
        InputStream in = null;
        RandomAccessFile out = null;
        HttpURLConnection connection = null;
        try {
            setState(task, 2);
            // The network is skipped only when the file is non-empty, an MD5 is given and it
            // already matches; the code then goes straight to the success check.
            if (task.targetFile.length() <= 0 || TextUtils.isEmpty(task.md5) || !isDownloadComplete(task)) {
                if (!canContinue(task)) {
                    return;
                }
                URL url = new URL(task.url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                if (task.downloadedBytes > 0) {
                    // Example: with 1000 bytes on disk this sends "Range: bytes=1000-".
                    connection.setRequestProperty("Range", "bytes=" + task.downloadedBytes + "-");
                }
                connection.connect();
                long start = task.downloadedBytes;
                LogUtil.d(logTag, "download key=" + task.getKey() + " statusCode=" + connection.getResponseCode());
                if (connection.getResponseCode() / 100 == 2) {
                    // Any 2xx other than 206 means the server sent the whole body, so writing
                    // restarts at offset 0.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        task.downloadedBytes = 0;
                        start = 0;
                    }
                    // Example: a resume from 1000 bytes with Content-Length 4000 sets the file to
                    // 5000 bytes and starts writing at offset 1000; "rwd" writes content to
                    // storage synchronously.
                    long length = task.downloadedBytes + connection.getContentLength();
                    out = new RandomAccessFile(task.targetFile, "rwd");
                    out.setLength(length);
                    out.seek(start);
                    in = connection.getInputStream();
                    task.progressBytes = start;
                    if (!canContinue(task)) {
                        return;
                    }
                    int n = 0;
                    int bufferSize = 4096;
                    byte[] buffer = new byte[bufferSize];
                    // canContinue runs after every chunk of up to 4096 bytes, so release,
                    // preemption or loss of Wi-Fi stop the download within one chunk;
                    // downloadedBytes follows each chunk so the next attempt resumes there.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        task.progressBytes += n;
                        start += n;
                        task.downloadedBytes = start;
                        if (!canContinue(task)) {
                            return;
                        }
                    }
                } else if (connection.getResponseCode() == 416) {
                    // Status 416 means the Range start lies beyond the file, so the download
                    // restarts from offset 0 through a recursive call that runs its own finally
                    // block.
                    connection.disconnect();
                    //Range out of file
                    task.downloadedBytes = 0;
                    task.progressBytes = 0;
                    runDownload(task);
                    return;
                } else {
                    // Any other status marks the task failed (5), a state the connectivity
                    // receiver does not restart.
                    setState(task, 5);
                    return;
                }
            }
            // An empty file or a missing MD5 counts as success; a mismatching MD5 marks the file
            // corrupted (6).
            if (task.targetFile.length() == 0 || TextUtils.isEmpty(task.md5) || isDownloadComplete(task)) {
                removeTask(task);
            } else {
                setState(task, 6);
            }
        } catch (IOException e) {
            // Any IOException is treated as network loss (4), so the next change to a non-zero
            // network type restarts the task.
            setState(task, 4);
            LogUtil.printThrowable(logTag, e);
        } finally {
            IOUtil.closeQuietly((Closeable) in);
            IOUtil.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
            // Frees this slot for the next waiter.
            scheduleTasks(false);
        }
    }

    /**
     * resumable is set true by both the constructor and enqueue, so downloads proceed only while
     * networkType is 1 (Wi-Fi); any other network pauses the task at 4.
     */
    private boolean canContinue(InternalTask task) {
        if (task.state != 2) {
            return false;
        }
        if (task.resumable && networkType != 1) {
            setState(task, 4);
            return false;
        }
        return true;
    }

    private static boolean isDownloadComplete(InternalTask task) {
        String actualMd5 = MD5Util.getFileMd5(task.targetFile);
        return actualMd5.equalsIgnoreCase(task.md5);
    }

    /**
     * Wi-Fi counts as 1 only when connected; any other available network, or Wi-Fi that is
     * available but not connected, gives 2.
     */
    private int getNetworkType() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
                return 1;
            }
            return 2;
        }
        return 0;
    }

    /**
     * Static and unsynchronized; listeners run on the calling thread, often a pool thread.
     */
    private static void setState(InternalTask task, int state) {
        int oldState = task.state;
        LogUtil.d(logTag, "setState key=" + task.getKey() + " state=" + oldState + "=>" + state);
        task.state = state;
        if (oldState != state) {
            CopyOnWriteArrayList<DownloadListener> listeners = task.listeners;
            if (listeners != null) {
                for (DownloadListener listener : listeners) {
                    listener.onStateChanged(state);
                }
            }
        }
    }

    /**
     * Only a change to a non-zero type reschedules with restart. For example, 0 to 1 resumes tasks
     * at 4, while a switch to mobile data restarts them but canContinue pauses them again at once.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int oldNetworkType = networkType;
            int newNetworkType = getNetworkType();
            if (newNetworkType != oldNetworkType) {
                networkType = newNetworkType;
                if (networkType != 0) {
                    scheduleTasks(true);
                }
            }
        }
    }

}
