/*
 * Runs one piece of work on a background thread pool and delivers its result to the main thread.
 * execute checks that the task is still PENDING, marks it RUNNING, calls onPreExecute on the
 * calling thread and hands a FutureTask to the pool. The worker runs doInBackground at background
 * priority and posts the result as a message to a handler shared by all tasks on the main looper.
 * That handler calls onPostExecute unless cancel was called, then marks the task FINISHED. An
 * instance can be executed only once.
 */
package com.hikvision.hikconnect.sdk.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.sdk.util.LogUtil;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class HikAsyncTask<Params, Progress, Result> {

    private static final String TAG = "HikAsyncTask";

    // 内部handler对象
    private static InternalHandler sHandler;

    // 单一handler对象
    private static Handler getMainHandler() {
        // Created lazily under the class lock so all tasks share one handler.
        synchronized (HikAsyncTask.class) {
            if (sHandler == null) {
                sHandler = new InternalHandler();
            }
            return sHandler;
        }
    }

    // 默认的线程池执行对象
    private final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Pool sizes follow the processor count: with 4 processors the pool keeps 5 core threads and
     * may grow to 9.
     */
    private final static int CORE_POOL_SIZE = CPU_COUNT + 1;

    private final static int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private final static int KEEP_ALIVE_SECONDS = 1;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        // Counts across the whole process, so thread names run AsyncTask #1, #2 and so on.
        private final AtomicInteger mCount = new AtomicInteger(1);

        public final Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * Up to 128 tasks wait here. ThreadPoolExecutor starts threads beyond the core count only when
     * this queue is full. With 9 threads busy and 128 queued (4 processors), execute rejects
     * further work with RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(128);

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    // 状态标志
    public enum Status {
        PENDING, // 初始状态
        RUNNING, // 正在执行状态
        FINISHED, // 完成状态
    }

    /**
     * Volatile because the main-thread handler writes FINISHED while other threads may read it in
     * execute.
     */
    public volatile Status status = Status.PENDING;

    /**
     * Set by cancel. The handler checks it to skip onPostExecute, even when the result message is
     * already queued.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();

    /**
     * Set as soon as the worker starts, so done() can tell whether a result was already posted.
     */
    private final AtomicBoolean taskInvoked = new AtomicBoolean();

    private final WorkerRunnable<Params, Result> worker =
            new WorkerRunnable<Params, Result>() {
                public Result call() throws Exception {
                    taskInvoked.set(true);
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    // The result is both posted to the main thread and returned, so the FutureTask
                    // holds it too.
                    return postResult(doInBackground(params));
                }
            };

    protected void onPreExecute() {

    }

    /**
     * 前台线程中调用 运行在后台
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * 前台线程中调用
     */
    protected void onPostExecute(Result result) {

    }

    private final FutureTask<Result> future = new FutureTask<Result>(worker) {
        @Override
        protected void done() {

            try {
                // done() runs on every completion, cancellation included. It posts only when the
                // worker never started, so no task sends two result messages.
                if (!taskInvoked.get()) {
                    postResult(get());
                }
            } catch (InterruptedException e) {
                LogUtil.warnThrowable(TAG, e);
            } catch (ExecutionException e) {
                // A failure inside doInBackground is rethrown on the pool thread, carrying the
                // original cause.
                throw new RuntimeException("An error occured while executing "
                        + "doInBackground()", e.getCause());
            } catch (CancellationException e) {
                // Cancelled before the worker ran: a null result is posted so the handler can
                // still set FINISHED. onPostExecute is skipped because cancelled is already true.
                if (!taskInvoked.get()) {
                    postResult(null);
                }
            }
        }
    };

    private Result postResult(Result result) {
        // Code 1 is the only one the handler acts on. The result becomes data[0] of a one-element
        // array, even when it is null.
        Message message = getMainHandler().obtainMessage(1, new AsyncTaskResult<Result>(this,
                result));
        message.sendToTarget();
        return result;
    }

    public final boolean cancel() {
        // The flag is set before cancelling the future so the handler, which may already hold the
        // result, sees it. cancel(true) interrupts a running worker and returns false if the task
        // already completed.
        this.cancelled.set(true);
        return this.future.cancel(true);
    }

    public final HikAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    private HikAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec,
                                                                     Params... params) {
        // A second call throws: RUNNING while the work is queued or going, FINISHED once the
        // handler has delivered the result.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        status = Status.RUNNING;

        // Runs on the calling thread, before the work is queued.
        onPreExecute();

        // params must be set before the hand-off to the executor, which makes the write visible to
        // the pool thread.
        worker.params = params;
        exec.execute(future);

        return this;
    }

    private static class AsyncTaskResult<Data> {
        final HikAsyncTask task;

        final Data[] data;

        AsyncTaskResult(HikAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    private static class InternalHandler extends Handler {
        public InternalHandler() {
            // Bound to the main looper, so results reach the main thread whichever thread built
            // the first task.
            super(Looper.getMainLooper());
        }

        @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
        @Override
        public void handleMessage(Message msg) {
            AsyncTaskResult<?> result = (AsyncTaskResult<?>) msg.obj;
            switch (msg.what) {
                case 1:
                    // There is only one result
                    if (!result.task.cancelled.get())
                        result.task.onPostExecute(result.data[0]);
                    // FINISHED is set whether or not onPostExecute ran.
                    result.task.status = Status.FINISHED;
                    break;
                default:
                    break;
            }
        }
    }

    private abstract static class WorkerRunnable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<>();

        Runnable active;

        public synchronized void execute(@NonNull final Runnable r) {
            // Each task is wrapped so that when it ends, normally or by throwing, the next queued
            // one is started.
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Starts the chain only when nothing is running. Otherwise the running wrapper starts
            // this task later, so tasks run one at a time in order on the pool's threads.
            if (active == null) {
                scheduleNext();
            }
        }

        protected final synchronized void scheduleNext() {
            // Leaves active null when the queue is empty, so the next execute starts a new chain.
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }
}
