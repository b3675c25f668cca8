/*
 * Replaces the process-wide uncaught exception handler with one that restarts the app. On an
 * uncaught throwable it starts LoadingActivity, shows a long toast from a new looper thread, waits
 * three seconds and then kills the process. appContext must be set before the handler is
 * installed, because uncaughtException uses it straight away. Any Exception thrown along the way
 * is only logged.
 */
package com.hikvision.hikconnect.main;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.InflateException;
import android.view.WindowManager;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.login.LoadingActivity;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;

/**
 * 未捕获异常处理：提示后重启应用
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Receives the previously installed default handler from CustomApplication before this handler
     * replaces it.
     */
    Thread.UncaughtExceptionHandler defaultHandler;
    static Context appContext;

    private CrashHandler() {
    }

    private static CrashHandler instance;

    /**
     * Creates the single instance on the first call and returns that same object on later calls.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // 重启应用
            Intent intent = new Intent(appContext, LoadingActivity.class);
            // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP
            // removes activities above an existing LoadingActivity in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            appContext.startActivity(intent);
            // A Toast needs a thread with a prepared Looper, so this thread prepares its own and
            // loops while the crashing thread sleeps.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Looper.prepare();
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }
                    try {
                        Utils.showLongToastRes(appContext, R.string.app_crashed_restart);
                    } catch (InflateException e) {
                        e.printStackTrace();
                    }
                    try {
                        Looper.loop();
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            // The 3000 ms pause lets the toast and the restarted activity get going before the
            // process is killed.
            try {
                // 休眠3S后结束进程
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                LogUtil.printErrorWithThrowable("CrashHandler", "error : ", e);
            }

            Process.killProcess(Process.myPid());
            // Exits with status 10 in case killProcess has not already ended the process.
            System.exit(10);
        } catch (Exception e) {
            LogUtil.printErrorWithThrowable("CrashHandler", "error : ", e);
        }

    }
}
