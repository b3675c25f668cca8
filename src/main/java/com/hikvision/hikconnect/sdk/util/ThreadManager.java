/*
 * Hands out lazily created, process-wide thread pools, each wrapped in a ThreadPoolProxy with a
 * fixed thread count. The pools are long, download, play, short and background, plus single-thread
 * pools looked up by name. Each getter guards its field with its own lock object, so concurrent
 * first calls build only one pool. A proxy builds its ThreadPoolExecutor on first use and builds a
 * new one whenever the old one has been shut down, so a shut-down pool works again on its next
 * task.
 */
package com.hikvision.hikconnect.sdk.util;

import android.os.Build;
import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.constant.Constant;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {
    /**
     * Backs getLongPool; getDefaultPool may return this same object.
     */
    private static ThreadPoolProxy defaultPool;
    /**
     * Volatile cache for getDefaultPool, pointing at either the long pool or the named
     * single-thread pool.
     */
    private static volatile ThreadPoolProxy defaultPool2;
    private static Object longPoolLock = new Object();
    private static ThreadPoolProxy shortPool = null;
    private static Object shortPoolLock = new Object();
    private static ThreadPoolProxy downloadPool = null;
    private static Object downloadPoolLock = new Object();
    private static ThreadPoolProxy playPool = null;
    private static Object playPoolLock = new Object();
    private static ThreadPoolProxy miscPool = null;
    private static Object miscPoolLock = new Object();
    private static Map<String, ThreadPoolProxy> namedPools = new HashMap();
    private static Object namedPoolsLock = new Object();

    public static ThreadPoolProxy getDefaultPool() {
        if (defaultPool2 == null) {
            boolean isHuaweiPhone = false;
            LocalInfo localInfo = LocalInfo.getInstance();
            // -1 means no choice has been made yet. The result is kept in LocalInfo: 1 for a model
            // name starting with HUAWEI, 0 otherwise.
            if (localInfo.selectedIndex == -1) {
                String model = Build.MODEL;
                LogUtil.printDebug(LocalInfo.TAG, "MODEL:".concat(String.valueOf(model)));
                if (TextUtils.isEmpty(model) || !model.startsWith("HUAWEI")) {
                    isHuaweiPhone = false;
                } else {
                    isHuaweiPhone = true;
                }
                localInfo.selectedIndex = isHuaweiPhone ? 1 : 0;
                if (isHuaweiPhone) {
                    LogUtil.printDebug(LocalInfo.TAG, "isHuaweiPhone");
                }
            }
            // A selectedIndex of 1 routes default work to one thread in submission order; any
            // other value uses the long pool.
            defaultPool2 = (localInfo.selectedIndex == 1 ? 1 : 0) != 0 ? getNamedPool("DEFAULT_SINGLE_POOL_NAME") : getLongPool();
        }
        return defaultPool2;
    }

    public static void shutdownDefaultPool() {
        if (defaultPool2 != null) {
            // The cached pool may be the same object getLongPool returns, so this shuts that
            // shared pool too; its next task builds a new executor.
            defaultPool2.shutdown();
            defaultPool2 = null;
        }
    }

    public static ThreadPoolProxy getDownloadPool() {
        synchronized (downloadPoolLock) {
            if (downloadPool == null) {
                // At least 5 threads: 4 CPUs give 9, and 1 CPU gives max(5, 3) = 5.
                int corePoolSize = Math.max(5, (Constant.CPU_COUNT * 2) + 1);
                downloadPool = new ThreadPoolProxy(corePoolSize, corePoolSize, "Download");
            }
            return downloadPool;
        }
    }

    public static ThreadPoolProxy getPlayPool() {
        synchronized (playPoolLock) {
            if (playPool == null) {
                playPool = new ThreadPoolProxy(20, 20, "Play");
            }
            return playPool;
        }
    }

    public static ThreadPoolProxy getLongPool() {
        synchronized (longPoolLock) {
            if (defaultPool == null) {
                int corePoolSize = Math.max(5, (Constant.CPU_COUNT * 2) + 1);
                defaultPool = new ThreadPoolProxy(corePoolSize, corePoolSize, "Long");
            }
            return defaultPool;
        }
    }

    public static ThreadPoolProxy getShortPool() {
        synchronized (shortPoolLock) {
            if (shortPool == null) {
                shortPool = new ThreadPoolProxy(2, 2, "Short");
            }
            return shortPool;
        }
    }

    /**
     * Pool for background work that is not tied to a screen, such as clearing what belonged to a
     * deleted device.
     */
    public static ThreadPoolProxy getBackgroundPool() {
        synchronized (miscPoolLock) {
            if (miscPool == null) {
                miscPool = new ThreadPoolProxy(2, 2, "Background");
            }
            return miscPool;
        }
    }

    /**
     * One thread for device logins, so the refreshes of the device list run in submission order.
     */
    public static ThreadPoolProxy getDevicePool() {
        return getNamedPool("DEVICE_POOL_NAME");
    }

    public static ThreadPoolProxy getDefaultSinglePool() {
        return getNamedPool("DEFAULT_SINGLE_POOL_NAME");
    }

    /**
     * Each distinct name gets one single-thread pool that lives for the process; the same name
     * always returns the same proxy, so tasks sent to it run one at a time in order.
     */
    public static ThreadPoolProxy getNamedPool(String poolName) {
        synchronized (namedPoolsLock) {
            ThreadPoolProxy pool = namedPools.get(poolName);
            if (pool == null) {
                pool = new ThreadPoolProxy(1, 1, poolName);
                namedPools.put(poolName, pool);
            }
            return pool;
        }
    }

    /**
     * Shuts down whichever of the play, background, long, short and download pools have been
     * created; named pools are not touched here.
     */
    public static void shutdownAllPools() {
        if (playPool != null) {
            playPool.shutdown();
        }
        if (miscPool != null) {
            miscPool.shutdown();
        }
        if (defaultPool != null) {
            defaultPool.shutdown();
        }
        if (shortPool != null) {
            shortPool.shutdown();
        }
        if (downloadPool != null) {
            downloadPool.shutdown();
        }
    }

    /**
     * Wraps one ThreadPoolExecutor that has equal core and maximum sizes, an unbounded queue and
     * abort-on-reject, and holds the settings needed to rebuild it.
     */
    public static class ThreadPoolProxy {
        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveTime;
        private ThreadPoolExecutor executor;
        private String threadName;

        private ThreadPoolProxy(int corePoolSize, int maxPoolSize, String threadName) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            // Keep-alive is in milliseconds, because getExecutor passes TimeUnit.MILLISECONDS.
            this.keepAliveTime = 5;
            this.threadName = threadName;
        }

        /**
         * A null task is ignored; a rejection or other error from the executor is printed and
         * swallowed, so the caller gets no sign that the task did not run.
         */
        public final synchronized void execute(Runnable r) {
            if (r == null) {
                return;
            }
            if (executor == null || executor.isShutdown()) {
                executor = getExecutor();
            }
            try {
                executor.execute(r);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns null both for a null task and when submission throws, so callers must null-check
         * the Future.
         */
        public final synchronized Future<?> submitTask(Runnable task) {
            if (task == null) {
                return null;
            }
            if (executor == null || executor.isShutdown()) {
                executor = getExecutor();
            }
            try {
                return executor.submit(task);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public final void shutdown() {
            // Calls shutdown on an executor that is still running or already terminating;
            // ThreadPoolExecutor.shutdown lets queued tasks still run.
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                executor.shutdown();
            }
        }

        /**
         * Not synchronized itself; execute and submitTask call it while holding the proxy's lock.
         */
        public final ThreadPoolExecutor getExecutor() {
            if (executor == null || executor.isShutdown()) {
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
                        TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                        new DefaultThreadFactory(threadName),
                        new ThreadPoolExecutor.AbortPolicy());
            }
            return executor;
        }

        static class DefaultThreadFactory implements ThreadFactory {
            /**
             * Shared by all factories, so each new pool takes the next number: if the first pool
             * built is named Long, its threads are Long-pool-1-thread-1, Long-pool-1-thread-2 and
             * so on.
             */
            private static final AtomicInteger poolNumber = new AtomicInteger(1);

            private final ThreadGroup group;

            private final AtomicInteger threadNumber = new AtomicInteger(1);

            private final String namePrefix;

            DefaultThreadFactory(String threadName) {
                SecurityManager s = System.getSecurityManager();
                group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
                namePrefix = threadName + "-pool-" + poolNumber.getAndIncrement() + "-thread-";
            }

            @Override
            public Thread newThread(Runnable r) {
                // A stack size of 0 lets the VM choose; each thread is then forced to non-daemon
                // and normal priority, whatever the creating group would give it.
                Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
                if (t.isDaemon()) {
                    t.setDaemon(false);
                }
                if (t.getPriority() != Thread.NORM_PRIORITY) {
                    t.setPriority(Thread.NORM_PRIORITY);
                }
                return t;
            }
        }
    }
}
