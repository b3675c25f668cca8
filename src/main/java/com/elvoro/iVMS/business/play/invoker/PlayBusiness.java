/*
 * Coordinator that keeps a list of PlayWindow objects and builds the inner listeners that windows
 * and receivers call back into. The constructor takes the application's handler and wires window,
 * play-end, OSD-time, play-exception and record-exception listeners. The OSD-time and
 * record-exception listeners forward to the externally set listeners when those are present. When
 * a window reports that it stopped, the window matching the receiver's windowKey is removed once
 * it has no commands left. The windows list serves as its own lock for each lookup and removal
 * shown here.
 */
package com.elvoro.iVMS.business.play.invoker;

import android.os.Handler;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.business.interfaces.IPlayBusiness;
import com.elvoro.iVMS.business.play.receiver.BasePCReceiver;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 播放实现集合并通知界面
 * 隶属命令：命令，命令容器，窗口，调用者
 */
public class PlayBusiness implements IPlayBusiness {


    private static PlayBusiness instance;
    private static PlayBusiness cachedInstance;
    /**
     * Guarded by synchronizing on the list itself; findWindow and onWindowStopped both take that
     * lock.
     */
    private final ArrayList<PlayWindow> windows = new ArrayList<>();
    private BasePCReceiver.OnRecordExceptionListener recordExceptionListener = null;
    private IPlayBusiness.OnPlayStatusListener playStatusListener = null;
    private BasePCReceiver.OnOSDTimeListener osdTimeListener = null;
    private PlayWindow.OnWindowListener windowListener = null;
    private BasePCReceiver.OnPlayEndListener playEndListener = null;
    private BasePCReceiver.OnOSDTimeListener innerOsdTimeListener = null;
    private BasePCReceiver.OnPlayExceptionListener innerPlayExceptionListener = null;
    private BasePCReceiver.OnRecordExceptionListener innerRecordExceptionListener = null;
    private Handler handler = null;

    private PlayBusiness() {
        handler = CustomApplication.getInstance().handler;

        this.windowListener = new PlayWindow.OnWindowListener() {
            public final void onStartFailed() {
                if (playStatusListener != null) {
                    IPlayBusiness.OnPlayStatusListener listener = playStatusListener;
                }
            }

            // PlayWindow$1.onReady clears the window's commands before calling this, so a
            // single-command window reads a count of zero here and gets removed.
            public final void onWindowStopped(BasePCReceiver receiver) {
                BasePCReceiver track = receiver;
                PlayWindow window = findWindow(track.windowKey);
                if (window != null) {
                    // The count is read outside the windows lock, under the window's own commands
                    // lock.
                    if (window.getCommandCount() == 0) {
                        synchronized (windows) {
                            windows.remove(window);
                        }
                    }
                }
                if (playStatusListener != null) {
                    IPlayBusiness.OnPlayStatusListener listener = playStatusListener;
                }
            }

            @Override
            public void onCommandReplaced() {
                if (playStatusListener != null) {
                    IPlayBusiness.OnPlayStatusListener listener = playStatusListener;
                }
            }
        };
        this.playEndListener = new BasePCReceiver.OnPlayEndListener() {
            public final void onPlayEnd() {
                if (playStatusListener != null) {
                    IPlayBusiness.OnPlayStatusListener listener = playStatusListener;
                }
            }
        };

        // Reads osdTimeListener at call time, so a listener assigned after construction is still
        // reached.
        this.innerOsdTimeListener = new BasePCReceiver.OnOSDTimeListener() {
            public final void onOsdTime(BasePCReceiver receiver) {
                if (osdTimeListener != null) {
                    osdTimeListener.onOsdTime(receiver);
                }
            }
        };

        this.innerPlayExceptionListener = new BasePCReceiver.OnPlayExceptionListener() {
            public final void onPlayException() {
                if (playStatusListener != null) {
                    IPlayBusiness.OnPlayStatusListener listener = playStatusListener;
                }
            }
        };

        // Reads recordExceptionListener at call time, and drops the event when it is null.
        this.innerRecordExceptionListener = new BasePCReceiver.OnRecordExceptionListener() {
            public final void onRecordException(BasePCReceiver receiver) {
                if (recordExceptionListener != null) {
                    recordExceptionListener.onRecordException(receiver);
                }
            }
        };
    }

    /**
     * Matches by reference (==), not equals, so the key must be the very object stored on the
     * window. Returns null when nothing matches or the list is empty.
     */
    private PlayWindow findWindow(Object key) {
        synchronized (windows) {
            Iterator it = windows.iterator();
            while (it.hasNext()) {
                PlayWindow temp = (PlayWindow) it.next();
                if (temp.key == key) {
                    return temp;
                }
            }
        }
        return null;
    }

}
