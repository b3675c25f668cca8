/*
 * Fans out HCNetSDK exception callbacks to any number of app listeners. The singleton registers
 * one ExceptionCallBack with the SDK when it is first built, so getInstance must be called before
 * SDK exceptions can reach listeners. CopyOnWriteArrayList lets the callback iterate a snapshot
 * while addListener and removeListener change the list from other threads.
 */
package com.elvoro.iVMS.base;

import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * NET SDK 异常处理 回调单例管理类
 *
 */
public class NETSDKExceptionManager {

    private static NETSDKExceptionManager instance = null;

    private final CopyOnWriteArrayList<SDKExceptionCallBackListener> listeners = new CopyOnWriteArrayList<SDKExceptionCallBackListener>();

    /* 创建时向HCNetSDK注册异常回调 */
    private NETSDKExceptionManager(){
        listeners.clear();

        HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(new ExceptionCallBack(){

            @Override
            public void fExceptionCallBack(int execeptionType, int UserID,
                                           int lHandle) {
                // An exception thrown by a listener ends the loop for that event, so listeners
                // after it miss the event; the exception type is logged instead.
                try {
                    // 遍历回调接口
                    for (SDKExceptionCallBackListener listener : listeners) {
                        listener.onException(execeptionType, UserID, lHandle);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    LogUtil.printError("zzzzzzzzzzzzz","execeptionType: "+execeptionType);

                }

            }
        });
    }

    /**
     * Synchronized so that only one instance, and so one SDK registration, is ever made.
     */
    public static synchronized NETSDKExceptionManager getInstance(){
        if(instance == null){
            instance = new NETSDKExceptionManager();
        }
        return instance;
    }

    /**
     * 添加异常回调监听
     *
     * @param listener 要添加的监听器
     */
    public final synchronized void addListener(SDKExceptionCallBackListener listener) {
        // Null listeners are ignored, but duplicates are not checked: a listener added twice is
        // called twice per event, and each removeListener call drops one occurrence.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * 移除异常回调监听
     *
     * @param listener 需要移除的监听
     */
    public final synchronized void removeListener(SDKExceptionCallBackListener listener) {
        // Removing a listener that is not in the list changes nothing.
        listeners.remove(listener);
    }

    public interface SDKExceptionCallBackListener {
        /**
         * sdk异常回调接口
         * @param execeptionType 异常类型   UserID  用户ID  lHandle 实时流返回的句柄
         */
        void onException(int execeptionType, int UserID, int lHandle);
    }

}
