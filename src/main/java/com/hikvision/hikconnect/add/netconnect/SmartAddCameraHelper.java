/*
 * Runs local-network device discovery through the Sadp library and passes each result to one
 * registered OnDeviceFoundListener. getInstance returns the single shared helper, which holds that
 * listener. startSadp starts the search with deviceFindCallBack, which turns each raw
 * SADP_DEVICE_INFO into a SadpDeviceInfo and passes it on. The static clearupAndInquire issues its
 * two commands by method name through SadpUtils.
 */
package com.hikvision.hikconnect.add.netconnect;

import com.hikvision.hikconnect.sdk.util.SadpUtils;
import com.hikvision.ys.pub.sadp.SadpDeviceInfo;
import com.sadp.DeviceFindCallBack;
import com.sadp.SADP_DEVICE_INFO;
import com.sadp.Sadp;

public class SmartAddCameraHelper {
    private OnDeviceFoundListener listener;

    /**
     * 监听设备返回结果
     */
    public final void setOnDeviceFoundListener(OnDeviceFoundListener onDeviceFoundListener){
        this.listener = onDeviceFoundListener;
    }

    //获取SADP工具的唯一实例
    private Sadp sadp = Sadp.getInstance();
    private static SmartAddCameraHelper instance = null;

    private SmartAddCameraHelper() {}

    /**
     * Creates the instance lazily. The null check and the creation both sit inside the class lock,
     * so two threads cannot each create one.
     */
    public static SmartAddCameraHelper getInstance() {
        synchronized (SmartAddCameraHelper.class) {
            if (instance == null) {
                instance = new SmartAddCameraHelper();
            }
        }
        return instance;
    }

    //SADP库的局域网设备发现监听
    private DeviceFindCallBack deviceFindCallBack = new DeviceFindCallBack() {
        @Override
        public void fDeviceFindCallBack(SADP_DEVICE_INFO sadp_device_info) {
            // Reads the listener once into a local, so the null check and the call use the same
            // object even if another thread replaces or clears the field in between. With no
            // listener, the found device is dropped.
            OnDeviceFoundListener currentListener = listener;
            if (sadp_device_info != null && currentListener != null){
               currentListener.onDeviceFound(SadpDeviceInfo.parseFrom(sadp_device_info));
            }
        }
    };


    public final boolean startSadp() {
        // Calls SADP_Stop() through SadpUtils before starting, so each call starts the search
        // again with this helper's callback.
        SadpUtils.invokeSadpMethod("SADP_Stop()");
        boolean started = sadp.SADP_Start_V30(deviceFindCallBack);
        if (started) {
            //log记录方法调用结果
            SadpUtils.logSadpResult("SADP_Start_V30()", 0, true);
        } else {
            //log记录方法调用结果
            SadpUtils.logSadpResult("SADP_Start_V30()", sadp.SADP_GetLastError(), false);
        }
        // Returns the start result. A success is logged with code 0 and a failure with
        // SADP_GetLastError().
        return started;
    }

    /**
     * 清空当前设备列表
     * 发送局域网设备自动查找指令
     */
    public static void clearupAndInquire(){
        // The clear-up is issued before the inquiry. Both go through SadpUtils by method name.
        SadpUtils.invokeSadpMethod("SADP_Clearup()");
        SadpUtils.invokeSadpMethod("SADP_SendInquiry()");
    }
}
