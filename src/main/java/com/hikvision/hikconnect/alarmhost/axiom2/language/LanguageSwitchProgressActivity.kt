/*
 * Shows the progress of a device language switch. onCreate registers for EventBus events and
 * starts SwitchLanguageManager status polling on the presenter's device record. Each
 * UpgradeProgressEvent is turned into a heartbeat code and a percentage. updateProgress maps these
 * to the bar and the status text, or closes the screen with a result for the caller.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.language

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.util.SwitchLanguageManager
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.sdk.eventbus.UpgradeProgressEvent
import com.hikvision.hikconnect.sdk.widget.TitleBar
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LanguageSwitchProgressActivity : BaseActivity(), LanguageSwitchProgressContract.View {

    private var presenter: LanguageSwitchProgressPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is set before super.onCreate so the screen is created in portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_switch_progress)
        EventBus.getDefault().register(this)
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.switch_language)
        findViewById<TitleBar>(R.id.title_bar).addBackButton()
        presenter = LanguageSwitchProgressPresenter(this); presenter!!.apply {
            SwitchLanguageManager.startStatusPolling(deviceInfoEx)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it updates views; the values come from the presenter's
     * device record, not from the event itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun upgradeProgress(event: UpgradeProgressEvent) {
        presenter!!.view.updateProgress(
            presenter!!.deviceInfoEx?.heartbeatInterval,
            presenter!!.deviceInfoEx?.upgradeProcess2
        )
    }

    companion object {
    }

    /**
     * A null heartbeat falls back to 14, the waiting branch, and a null progress to 0; codes not
     * listed below change nothing.
     */
    override fun updateProgress(heartbeat: Int?, progress: Int?) {
        val statusCode = heartbeat ?: 14
        val progressValue = progress ?: 0

        when (statusCode) {
            0 -> {
                findViewById<ProgressBar>(R.id.one_progressbar).progress = progressValue
                findViewById<TextView>(R.id.one_upgrade_status_progress_tv).setText(R.string.language_switching)
            }
            1 -> {
                findViewById<ProgressBar>(R.id.one_progressbar).progress = 100
                findViewById<TextView>(R.id.one_upgrade_status_progress_tv).setText(R.string.language_switch_done_reboot)
            }
            // These codes close the screen with RESULT_OK and the code in the extra; heartbeat is
            // non-null here because a null one took the 14 branch.
            2, 3, 17 -> {
                val result = Intent()
                result.putExtra("com.hikvision.hikconnectEXTRA_UPGRADE_STATUS", heartbeat as Serializable)
                setResult(Activity.RESULT_OK, result)
                finish()
            }
            14 -> {
                findViewById<ProgressBar>(R.id.one_progressbar).progress = 0
                findViewById<TextView>(R.id.one_upgrade_status_progress_tv).setText(R.string.upgrade_status_waiting)
            }
        }
    }
}
