/*
 * Shows a portrait screen with one switch that turns a device's LINE linkage on or off, taking the
 * starting state and device id from the launching intent. Taps go to the presenter, which reports
 * back through setSwitchStatus. The activity keeps that value in status and returns it as the
 * result whether the user leaves by the system back key or the title bar's back button. The state
 * is fetched again on every resume after the first.
 */
package com.hikvision.hikconnect.devicesetting.line

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import kotlinx.android.synthetic.main.activity_line_switch.*

/**
 * @ClassName: LineSwitchActivity
 * @Description: Line联动窗口
 */
class LineSwitchActivity : BaseActivity(),
        LineSwitchContract.View {
    // 1 means on and any other value means off. It stays in step with the switch through
    // setSwitchStatus and goes back to the caller under "line_switch_status".
    private var status: Int = 0
    private var deviceId: String? = null
    private var presenter: LineSwitchPresenter? = null
    // Skips the fetch on the first onResume, because onCreate has already set the switch from the
    // intent value.
    private var firstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_line_switch)

        status = intent.getIntExtra("line_switch_status", 0)
        deviceId = intent.getStringExtra("line_switch_device")

        presenter = LineSwitchPresenter(this, this, deviceId, status)

        title_bar.setTitle(R.string.line_link)
        title_bar.addBackButton(View.OnClickListener {
            val intent = Intent().apply {
                putExtra("line_switch_status", status)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
        sw_btn.setOnClickListener {
            // Requests the opposite state: 0 becomes 1, and any other value becomes 0. status
            // itself changes only once the presenter calls setSwitchStatus.
            presenter?.setStatus(if (status == 0) 1 else 0)
        }
        // No animation for the initial state.
        sw_btn.setChecked(status == 1, false)
    }

    override fun onResume() {
        super.onResume()
        if (!firstResume) {
            // Fetches the state again on return, for example after a failed write has opened the
            // authorization page.
            presenter?.getStatus()
        } else {
            firstResume = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun setSwitchStatus(status: Int, needAnimation: Boolean) {
        this.status = status
        sw_btn.setChecked(status == 1, needAnimation)
    }

    override fun onBackPressed() {
        val intent = Intent().apply {
            putExtra("line_switch_status", status)
        }
        // The result must be set before super.onBackPressed finishes the activity.
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

}
