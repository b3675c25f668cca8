/*
 * Tracks every activity in the app. It keeps the shared ActivityStack list and current activity in
 * step with the lifecycle, and counts started minus stopped activities for isForeground. It also
 * times how long a newly created activity takes to reach its first idle moment after resume, and
 * logs that as a page-show event. Each created activity also gets a frame callback, posted after a
 * random delay and removed when the activity stops or is destroyed.
 */
package com.hikvision.hikconnect.sdk.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;

import com.hikvision.hikconnect.sdk.common.ActivityStack;
import com.hikvision.hikconnect.sdk.log.AppPageShowEvent;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.ys.yslog.YsLog;

import java.security.SecureRandom;
import java.util.HashMap;

public class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks{

    /**
     * Static, so it is shared by all instances; it rises on each start and falls on each stop.
     */
    private static int activityStartedCount;
    /**
     * Holds one frame callback per created activity. The entry is removed on stop or destroy, and
     * callbacks are only added in onActivityCreated, so an activity is not sampled again after its
     * first stop.
     */
    private HashMap<Activity, FPSFrameCallback> frameCallbacks = new HashMap<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack stack = ActivityStack.getInstance();
        stack.activities.add(activity);

        // One value is shared by all activities, so a second creation before the first report
        // overwrites it. The report then measures from the latest creation.
        activityInitStartTime = SystemClock.uptimeMillis();

        FPSFrameCallback fpsFrameCallback = new FPSFrameCallback();
        frameCallbacks.put(activity, fpsFrameCallback);

        // nextInt(2000) + 2000 gives a delay of 2000 to 3999 ms before the callback first runs.
        SecureRandom random = new SecureRandom();
        //后台开启一个随机时间统计帧率
        Choreographer.getInstance().postFrameCallbackDelayed(fpsFrameCallback , random.nextInt(2000) + 2000);

    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtil.printDebug("MyActivityLifecycleCallbacks","onActivityStarted : " + activity.getLocalClassName());
        activityStartedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityStack.getInstance().currentActivity = activity;
        if(activityInitStartTime!=0) {
            // The idle handler runs once the main thread's message queue has no pending work after
            // this resume.
            Looper.myQueue().addIdleHandler(() -> reportActivityInitTime(activity));
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtil.printDebug("MyActivityLifecycleCallbacks","onActivityStopped : " + activity.getLocalClassName());
        activityStartedCount--;

        // The entry is removed before reporting, so a later stop of the same activity finds
        // nothing and does not report twice.
        FPSFrameCallback fpsFrameCallback = frameCallbacks.get(activity);
        if(fpsFrameCallback != null){
            frameCallbacks.remove(activity);
            Choreographer.getInstance().removeFrameCallback(fpsFrameCallback);
            fpsFrameCallback.reportFps();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack stack = ActivityStack.getInstance();
        stack.activities.remove(activity);

        // Covers activities destroyed without a matching stop, so the map drops its reference to
        // them.
        FPSFrameCallback fpsFrameCallback = frameCallbacks.remove(activity);
        if(fpsFrameCallback != null){
            Choreographer.getInstance().removeFrameCallback(fpsFrameCallback);
        }
    }

    /**
     * True while at least one activity is between onActivityStarted and onActivityStopped.
     */
    public static boolean isForeground()
    {
        return activityStartedCount > 0;
    }

    private long activityInitStartTime = 0L;

    /**
     * Maps an activity's simple class name to the page label sent with the event. Names not listed
     * give a null label.
     */
    HashMap<String , String> pageNames = new HashMap<String , String>(){
        {
            put("CommonWebActivity","H5页面") ;
            put("W2sWireLessConfigActivity","W2s网络连接") ;
            put("MainLivePlayActivity","预览") ;
            put("PlayBackActivity","预览") ;
            put("DeviceSettingActivity","设置") ;
            put("PlaybackLineChannelListActivity","回放选择") ;
            put("SearchLineChannelListActivity","搜索") ;
            put("QrCodeCaptureActivity","添加扫一扫") ;
            put("AddDeiceHomeActivity","添加输入") ;
            put("AlbumActivity","相册列表") ;
            put("AccountMgtActivity","账户管理") ;
            put("SetActivity","功能设置") ;
            put("AboutActivity","关于") ;
            put("WishActivity","用户反馈") ;
            put("ScanReportActivity","重置设备密码") ;
            put("LoginActivity","登录") ;
            put("RingLivePlayActivity","呼叫") ;
            put("MessageImageActivity","消息详情") ;
            put("LoadingActivity","加载页面") ;
            put("DeviceUnbindActivity","设备解绑") ;
            put("AxiomHubMainActivity","Axiom主界面") ;
            put("RemotePlayBackActivity","消息回放") ;
            put("ApInputWifiInfoActivity","AP配网wifi信息输入页面") ;
            put("CollectionLineChannelListActivity","收藏添加列表") ;
            put("HikDeviceConfigActivity","远程配置") ;
            put("ShareDeviceSettingActivity","分享设置") ;
            put("MainTabActivity","主界面") ;
        }
    };

    /**
     * Logs the time from the last onActivityCreated to now, then clears the start time, so only
     * the first resume after a creation is reported. Returning false tells the queue to drop this
     * idle handler after one run.
     */
    private boolean reportActivityInitTime(Activity activity){
        if(activityInitStartTime!=0){
            long initEndTime = SystemClock.uptimeMillis() ;
            long initTime = initEndTime - activityInitStartTime ;
            String getActivityName = "";
            try{
                String temp = activity.toString();
                // Takes the text between the last '.' and the first '@' of toString, e.g.
                // "com.app.MainTabActivity@1a2b" gives "MainTabActivity". With no '@' the
                // substring throws and the name stays empty.
                getActivityName = temp.substring(temp.lastIndexOf(".")+1 , temp.indexOf("@"));
            }catch(Exception e){
                e.printStackTrace();
            }

            String pageName = pageNames.get(getActivityName) ;
            YsLog.log(new AppPageShowEvent(getActivityName,(int) initTime,pageName) ) ;

            LogUtil.printDebug("MyActivityLifecycleCallbacks" , " getActivityName " + getActivityName + " initTime : " + initTime + " startInitActivityTime : " + activityInitStartTime + " initEndTime : " + initEndTime);
            activityInitStartTime = 0L ;
        }
        return false;
    }
}
