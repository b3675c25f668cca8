/*
 * Command that starts playback of one receiver on the play thread pool and reports the outcome.
 * start runs at most once per instance. It sets started and STARTING under the object monitor. The
 * pool task then calls receiver.prepareToPlay unless the command is cancelled and, under lock,
 * sets PLAYING or IDLE and calls onStartResult with AppErrorManager's last error code. The started
 * flag is what PCCmd$2 polls before it stops the receiver.
 */
package com.elvoro.iVMS.business.play.command;

import com.hikvision.hikconnect.sdk.util.ThreadManager;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.error.AppErrorManager;
import com.elvoro.iVMS.business.play.receiver.BasePCReceiver;

public class PCCmd {
    CommandStatus status;
    protected boolean started;
    protected boolean cancelled;
    Object lock;
    protected OnCommandStatusListener statusListener;
    public BasePCReceiver receiver;
    /**
     * Together with waitInterval (ms), this limits how long PCCmd$2 waits for start: 600 × 50 ms =
     * 30 s.
     */
    public static int maxWaitCount = 600;
    public static int waitInterval = 50;

    public final synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        status = CommandStatus.STARTING;
        ThreadManager.getPlayPool().execute(new Runnable() {
            public void run() {
                boolean flag = false;
                // When cancelled, prepareToPlay is skipped and flag stays false, but the locked
                // block below also checks cancelled, so nothing is reported.
                if(!cancelled) {
                    flag = receiver.prepareToPlay();
                }
                // lock must be non-null by the time the task runs. If cancelled became true while
                // prepareToPlay ran, status and the callback are left untouched.
                synchronized (lock) {
                    if (!cancelled) {
                        if (flag) {
                            status = CommandStatus.PLAYING;
                        } else {
                            status = CommandStatus.IDLE;
                            CustomLog.logError(new Throwable("开启播放失败" + AppErrorManager.getInstance().getLastError()));
                        }
                        // 回调通知前端
                        if (statusListener != null) {
                            int i = AppErrorManager.getInstance().getLastError();
                            statusListener.onStartResult(flag, i, receiver);
                        }
                    }
                }
            }
        });
    }

    public interface OnCommandStatusListener {
        void onStartResult(boolean status, int errorCode, BasePCReceiver receiver);
        void onReady(BasePCReceiver receiver);
    }

    public enum CommandStatus {
        IDLE, // 空闲
        STARTING, // 启动中
        STARTFAIL,
        PLAYING, // 已经播放
        STOPING; // 停止中
    }

    public interface OnTrafficListener {
    }
}
