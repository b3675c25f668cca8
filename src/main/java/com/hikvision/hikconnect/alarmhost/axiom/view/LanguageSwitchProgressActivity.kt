/*
 * Shows the progress of a language switch on the hub in a portrait screen. onCreate builds the
 * presenter, which looks up the device, and starts status polling for that device. Each
 * UpgradeProgressEvent then makes updateProgress redraw the progress bar and status text. The
 * activity listens on the default EventBus from onCreate until onDestroy.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.util.SwitchLanguageManager
import com.hikvision.hikconnect.sdk.eventbus.UpgradeProgressEvent
import kotlinx.android.synthetic.main.activity_language_switch_progress.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LanguageSwitchProgressActivity : BaseAxiomActivity(), LanguageSwitchProgressContract.View {

    companion object

    private var presenter: LanguageSwitchProgressPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_language_switch_progress)
        // Registration comes after the layout is set, so events delivered to upgradeProgress find
        // the views in place. It is undone in onDestroy.
        EventBus.getDefault().register(this)

        title_bar.setTitle(R.string.switch_language)
        title_bar.addBackButton()

        presenter = LanguageSwitchProgressPresenter(this)

        // Polling can only start once the presenter exists, because the device to poll is the
        // presenter's deviceInfo.
        SwitchLanguageManager.startStatusPolling(presenter!!.deviceInfo)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun upgradeProgress(ev: UpgradeProgressEvent) {
        // The event payload is not read. Current values are taken from the presenter's deviceInfo,
        // with heartbeatInterval passed as the status and upgradeProcess2 as the progress.
        presenter!!.let {
            it.view.updateProgress(it.deviceInfo?.heartbeatInterval, it.deviceInfo?.upgradeProcess2)
        }
    }

    override fun updateProgress(status: Int?, upgradeProgress: Int?) {
        // A null status counts as 14 and a null progress as 0. So with no device info the screen
        // shows the waiting text at 0.
        var heartBeat = status ?: 14
        var process = upgradeProgress ?: 0

        // Statuses other than 0, 1, 2, 3, 14 and 17 leave the screen unchanged.
        when(heartBeat){
            //升级完成
            1 -> {
                one_progressbar.progress = 100
                one_upgrade_status_progress_tv.setText(R.string.language_switch_done_reboot)
            }
            // 返回状态并关闭页面
            2, 3, 17 -> {
                val intent = Intent()
                // The raw status is returned here. It cannot be null in this branch, because a
                // null status falls back to 14.
                intent.putExtra("com.hikvision.hikconnectEXTRA_UPGRADE_STATUS", status)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            //waiting
            14 -> {
                one_progressbar.progress = 0
                one_upgrade_status_progress_tv.setText(R.string.upgrade_status_waiting)
            }
            //设置中
            0 -> {
                // The progress value goes straight to the bar. For example, an upgradeProcess2 of
                // 40 shows 40.
                one_progressbar.progress = process
                one_upgrade_status_progress_tv.setText(R.string.language_switching)
            }
        }
    }
}
