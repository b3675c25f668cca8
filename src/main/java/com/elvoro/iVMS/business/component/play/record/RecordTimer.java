/*
 * Runs registered tick callbacks once per second on a background thread through a lazily created
 * shared instance. The run loop sleeps, then calls every callback while holding the list lock, and
 * ends once stopped is set. removeCallback sets that flag and waits for the thread when the last
 * callback is removed.
 */
package com.elvoro.iVMS.business.component.play.record;

import java.util.LinkedList;

/**
 * 录像定时器，提供定时任务支持<br/>
 * <p/>
 * 回调接口右1秒间隔
 */
class RecordTimer implements Runnable {
    
    /**
     * 录像定时器实例
     */
    static RecordTimer instance;
    
    /* 录像定时器线程 */
    private Thread thread = null;
    
    /* 录像定时器线程是否被终止 */
    private boolean stopped = false;
    
    /**
     * 回调列表
     */
    private LinkedList<IRecordTimerCallback> callbacks = new LinkedList<>();
    
    /**
     * Get the instance of RecordTimer.
     *
     * @return The instance of RecordTimer.
     */
    public static synchronized RecordTimer getInstance() {
        if (null == instance) {
            instance = new RecordTimer();
        }
        
        return instance;
    }
    
    /**
     * Remove a timer task form the specified RecordTimer instance.
     *
     * @param callback Timer task to be removed.
     */
    public final synchronized void removeCallback(IRecordTimerCallback callback) {
        synchronized (callbacks) {
            this.callbacks.remove(callback);
        }
        
        // Removing a callback that was never registered still stops the timer if the list is
        // empty. The join can wait for a full sleep plus one round of ticks.
        if (callbacks.isEmpty()) {
            stopped = true;
            
            try {
                if (thread != null) {
                    thread.join();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            thread = null;
        }
    }
    
    @Override
    public void run() {
        while (!stopped) {
            try {
                // An interrupt only cuts the sleep short; the loop still runs the callbacks and
                // then rechecks stopped.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            synchronized (callbacks) {
                for (IRecordTimerCallback callback : callbacks) {
                    callback.onTick();
                }
            }
        }
    }
    
    /**
     * 录像定时回调
     */
    public interface IRecordTimerCallback {
        void onTick();
    }
}
