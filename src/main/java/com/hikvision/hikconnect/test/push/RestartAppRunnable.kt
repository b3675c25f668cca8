/*
 * Ends the app by logging under the activity's tag, finishing the activities held by ActivityStack
 * and then killing the current process.
 */
package com.hikvision.hikconnect.test.push

import android.os.Process
import com.hikvision.hikconnect.sdk.common.ActivityStack
import com.hikvision.hikconnect.sdk.util.LogUtil

/**
 * 重启应用时结束当前进程
 */
internal class RestartAppRunnable(private val activity: HikNewPushActivity) : Runnable {

    override fun run() {
        LogUtil.error(activity.tag, "to kill self")
        ActivityStack.getInstance().finishAll()
        Process.killProcess(Process.myPid())
        activity.showToast("准备重启...")
    }
}
