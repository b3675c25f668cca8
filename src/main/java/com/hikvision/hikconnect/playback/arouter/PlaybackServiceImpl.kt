/*
 * Implements the routed PlaybackService by turning each request into a page launch or a
 * download-manager call. Most methods build an Intent with string extras and start an activity
 * from the caller's context. startPlaybackList instead goes through ARouter to the /playback/main
 * route, and openPlaybackAt hands its data to PlaybackDownloadActivity through static setters
 * before starting it. The class keeps no fields, so every call is independent of the others.
 */
package com.hikvision.hikconnect.playback.arouter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.oldplayback.RemotePlayBackActivity
import com.hikvision.hikconnect.oldplayback.RemotePlayBackUtils
import com.hikvision.hikconnect.playback.download.MediaDownloadManager
import com.hikvision.hikconnect.playback.download.PlaybackDownloadActivity
import com.hikvision.hikconnect.playback.linkagemessage.page.LinkageMessagePlaybackActivity
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfo
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.arouter.PlaybackService
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.pre.model.message.CallingInfo
import com.ys.ezplayer.remoteplayback.RemoteFileSearch
import java.io.Serializable

/**
 * 回放服务实现类
 * <p>提供回放相关功能的服务实现，包括：</p>
 * <ul>
 *     <li>告警日志回放播放</li>
 *     <li>录像文件播放</li>
 *     <li>告警日志联动回放</li>
 *     <li>呼叫录像回放</li>
 *     <li>启动回放列表页</li>
 *     <li>启动应用</li>
 * </ul>
 *
 * @see PlaybackService 回放服务接口
 */
@Route(path = "/playback/service")
class PlaybackServiceImpl : PlaybackService {

    override fun init(context: Context?) {
        // 无需初始化操作
    }

    /**
     * 播放告警日志回放
     * <p>根据告警日志信息播放对应的回放画面</p>
     *
     * @param activity 当前Activity实例
     * @param info     告警日志信息对象
     * @see AlarmLogInfo
     */
    override fun playAlarmLog(activity: Activity, info: AlarmLogInfo) {
        RemotePlayBackUtils.startAlarmPlayback(activity, info)
    }

    /**
     * 播放录像文件
     * <p>根据时间范围和设备信息播放录像文件</p>
     *
     * @param activity       当前Activity实例
     * @param alarmStartTime 告警开始时间
     * @param alarmEndTime   告警结束时间
     * @param deviceId       设备ID
     */
    override fun playRecord(
        activity: Activity,
        alarmStartTime: String,
        alarmEndTime: String,
        deviceId: String
    ) {
        // The three strings are passed through as given, with no parsing or checking of the times
        // here.
        activity.startActivity(
            Intent(activity, RemotePlayBackActivity::class.java)
                .putExtra("com.hikvision.hikconnect.EXTRA_ALARM_START_TIME", alarmStartTime)
                .putExtra("com.hikvision.hikconnect.EXTRA_ALARM_END_TIME", alarmEndTime)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceId)
        )
    }

    /**
     * 打开告警日志的联动回放
     * <p>以告警日志的关联告警列表启动联动消息回放页面</p>
     *
     * @param activity 当前Activity实例
     * @param info     告警日志信息对象
     * @see AlarmLogInfo
     * @see LinkageMessagePlaybackActivity
     */
    override fun shareAlarmLog(activity: Activity, info: AlarmLogInfo) {
        // A null subItems list still opens the page, just with an empty list; copying into an
        // ArrayList meets the type that putParcelableArrayListExtra requires.
        val list = info.subItems?.let { ArrayList(it) } ?: ArrayList()
        val intent = Intent(activity, LinkageMessagePlaybackActivity::class.java)
            .putParcelableArrayListExtra("com.hikvision.hikconnect.EXTRA_ALARM_LIST", list)
        activity.startActivity(intent)
    }

    /**
     * 播放呼叫录像
     * <p>根据呼叫信息播放相关回放录像</p>
     *
     * @param activity 当前Activity实例
     * @param info     呼叫信息对象
     * @see CallingInfo
     * @see LinkageMessagePlaybackActivity
     */
    override fun playCallingRecord(activity: Activity, info: CallingInfo) {
        // Same pattern as shareAlarmLog but fed from the call's related alarms, so both routes
        // land on the same linkage page under the same extra key.
        val list = info.relationAlarmExs?.let { ArrayList(it) } ?: ArrayList()
        val intent = Intent(activity, LinkageMessagePlaybackActivity::class.java)
            .putParcelableArrayListExtra("com.hikvision.hikconnect.EXTRA_ALARM_LIST", list)
        activity.startActivity(intent)
    }

    /**
     * 打开回放下载页面
     * <p>设置时间、设备和镜头信息后启动下载页面</p>
     *
     * @param context 上下文对象
     * @param deviceInfo 设备信息对象
     * @param cameraInfo 镜头信息对象
     * @param time    指定时间戳
     * @param extra   额外参数：为 RemoteFileSearch 时一并传给下载页面
     * @see DeviceInfoEx
     * @see CameraInfoEx
     */
    override fun openPlaybackAt(context: Context, deviceInfo: DeviceInfoEx, cameraInfo: CameraInfoEx, time: Long, extra: Any?) {
        val intent = Intent(context, PlaybackDownloadActivity::class.java)
        // The setters must run before startActivity so the page finds time, device and camera
        // already in place when it starts; none of them travel in the intent.
        PlaybackDownloadActivity.setPlaybackTime(time)
        PlaybackDownloadActivity.setDeviceInfo(deviceInfo)
        PlaybackDownloadActivity.setCameraInfo(cameraInfo)
        // Any other type of extra, including null, is ignored.
        if (extra is RemoteFileSearch) {
            PlaybackDownloadActivity.setRemoteFileSearch(extra)
        }
        context.startActivity(intent)
    }

    /**
     * 启动回放列表页
     * <p>打开包含指定摄像头列表的回放页面</p>
     *
     * @param activity      当前Activity实例
     * @param time          指定开始播放时间
     * @param cameraList    关联的摄像头列表
     * @param requestCode   请求码，用于标识本次请求
     * @see ICameraInfo
     */
    override fun startPlaybackList(activity: Activity, time: Long, cameraList: List<ICameraInfo>, requestCode: Int) {
        val list: ArrayList<SimpleDeviceCameraPair?> =
            ArrayList<SimpleDeviceCameraPair?>()
        for (cameraInfo in cameraList) {
            // Camera number 1 is described by key and version alone; any other number also
            // converts the key to a Long and carries the camera type, so a camera with number 2
            // gets the three-argument pair.
            var pair: SimpleDeviceCameraPair? =
                if (cameraInfo.getCameraNo() == 1) {
                    SimpleDeviceCameraPair(
                        cameraInfo.key,
                        cameraInfo.version
                    )
                } else {
                    SimpleDeviceCameraPair(
                        cameraInfo.key.toLong(), cameraInfo.version, cameraInfo.type
                    )
                }
            // The resulting list keeps the order of cameraList, one pair per camera.
            list.add(pair)
        }
        // Passing the activity and requestCode to navigation makes ARouter start the route for a
        // result, so the answer returns to that activity's onActivityResult under the same code;
        // the start time is boxed to a Serializable Long.
        ARouter.getInstance()
            .build("/playback/main")
            .withParcelableArrayList(
                "com.hikvision.hikconnect.EXTRA_CAMERA_LIST",
                list
            )
            .withSerializable(
                "com.hikvision.hikconnect.EXTRA_START_TIME",
                time as Serializable
            )
            .navigation(activity, requestCode)
    }

    /**
     * 回放中的设备被禁用
     * <p>正在进行的回放下载来自被禁用的设备时无法继续，停止下载；回放页随后关闭</p>
     *
     * @param activity 当前回放页面
     */
    override fun handleDeviceDisabled(activity: Activity) {
        // Stops the download manager only when a download is in progress; otherwise the call does
        // nothing.
        if (MediaDownloadManager.isDownloading()) {
            MediaDownloadManager.stopDownload()
        }
    }

    /**
     * 启动应用
     * <p>通过 ActivityUtilsService 启动应用</p>
     *
     * @param context 当前上下文
     */
    override fun openPlayback(context: Context) {
        // Looks up ActivityUtilsService through ARouter on each call and launches the app with the
        // flag set to true.
        ARouter.getInstance().navigation(ActivityUtilsService::class.java)
            .launchAppWithFlag(context, true)
    }
}
