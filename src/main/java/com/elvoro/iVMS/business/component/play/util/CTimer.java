/*
 * Runs registered tick callbacks every 300 ms on a single background thread shared through a
 * lazily created instance. addCallback starts the thread when none exists. removeCallback stops
 * and joins it once the list becomes empty, so a thread runs only while callbacks are registered.
 */
package com.elvoro.iVMS.business.component.play.util;

import java.util.LinkedList;

/**
 * 计时器相关业务抽象定义
 */

public class CTimer implements Runnable {
    
    private static CTimer instance;
    
    /**
     * 线程实例
     */
    private Thread thread = null;
    
    /**
     * 回调接口列表
     */
    private LinkedList<ITimerCallback> callbacks = new LinkedList<>();
    
    private boolean stopped = false;
    
    public static CTimer getInstance() {
        if (instance == null) {
            instance = new CTimer();
        }
        
        return instance;
    }
    
    /**
     * 添加软件计时器
     */
    public final synchronized void addCallback(ITimerCallback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
        
        // stopped is reset before starting because an earlier removeCallback may have left it
        // true.
        if (thread == null) {
            stopped = false;
            thread = new Thread(this);
            thread.start();
        }
    }
    
    /**
     * 移除软件计时器
     */
    public final synchronized void removeCallback(ITimerCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
        
        // The join waits for the current 300 ms sleep and round of ticks to finish before the
        // field is cleared, so a later add starts a fresh thread.
        if (callbacks.isEmpty()) {
            stopped = true;
            
            try {
                if (null != thread) {
                    thread.join();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            thread = null;
        }
    }
    
    @Override
    public void run() {
        while (!stopped) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            // Callbacks run on the timer thread while the list lock is held, so add and remove
            // wait for the round to end.
            synchronized (callbacks) {
                for (ITimerCallback callback : callbacks) {
                    callback.onTick();
                }
            }
        }
    }
    
    /**
     * 回调接口抽象
     */
    public interface ITimerCallback {
        void onTick();
    }
}
