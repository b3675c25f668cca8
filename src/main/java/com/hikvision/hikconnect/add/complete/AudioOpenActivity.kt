/*
 * Lets the user turn sound collection for the device on or off as one step of the post-add setup
 * flow. The activity asks AudioOpenPresenter for the current switch state and waits for
 * showSwitchStatus or onLoadFailed. A tap on the switch requests the opposite of soundEnabled and
 * waits for setSwitchChecked or onSwitchFailed. Skip and the main button both hand control to
 * CompleteProcessController with OPEN_AUDIO as the current step.
 */
package com.hikvision.hikconnect.add.complete

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.hikvision.ys.pub.utils.getNonNullStringExtra
import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.model.filter.SwitchStatusInfo

class AudioOpenActivity : BaseActivity(), AudioOpenContract.View {
  private var soundEnabled = false

  private var deviceSerial: String = ""

  private var deviceInfo: DeviceInfoExt? = null
  /**
   * The presenter is created on first use, which is the queryStatus call at the end of onCreate.
   */
  private val presenter: AudioOpenPresenter by lazy { AudioOpenPresenter(this) }

  override fun onCreate(savedInstanceState: Bundle?) {
    lockPortrait(this)
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_audio_open)
    findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.add_audio_open)
    findViewById<TitleBar>(R.id.title_bar).addBackButton()

    findViewById<TitleBar>(R.id.title_bar).setRightButton(getString(R.string.add_process_skip)) {
      // These listeners dereference deviceInfo only when tapped, after onCreate has set it; a
      // missing device makes onCreate finish first.
      CompleteProcessController.startProcess(CompleteProcessController.SimpleSetItem.OPEN_AUDIO, this, deviceInfo!!)
    }

    findViewById<Button>(R.id.complete_btn).setOnClickListener {
      CompleteProcessController.startProcess(CompleteProcessController.SimpleSetItem.OPEN_AUDIO, this, deviceInfo!!)
    }
    findViewById<HikSwitchButton>(R.id.sound_collect_btn).setOnClickListener {
      presenter.switchStatus(deviceSerial, !soundEnabled)
    }
    findViewById<ImageView>(R.id.sound_collect_retry).setOnClickListener {
      queryStatus()
    }
    // A null next step means OPEN_AUDIO is the last item, so the button reads complete instead of
    // next.
    if (CompleteProcessController.getNextProcess(CompleteProcessController.SimpleSetItem.OPEN_AUDIO) == null) {
      (findViewById(R.id.complete_btn) as Button).setText(R.string.complete_txt)
    } else {
      (findViewById(R.id.complete_btn) as Button).setText(R.string.hc_public_next_button_txt)
    }

    deviceSerial = intent.getNonNullStringExtra("KEY_DEVICE_ID")
    deviceInfo = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
    if (deviceInfo == null) {
      finish()
      return
    }

    queryStatus()
  }

  /**
   * Hides both the switch and the retry icon while loading, so the switch cannot be tapped on a
   * stale state. One of the result callbacks shows the right view again.
   */
  private fun queryStatus() {
    findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
    findViewById<ImageView>(R.id.sound_collect_retry).visibility = View.GONE
    findViewById<HikSwitchButton>(R.id.sound_collect_btn).visibility = View.GONE
    presenter.loadSwitchStatus(deviceSerial)
  }

  override fun onLoadFailed(errorCode: Int) {
    findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
    findViewById<ImageView>(R.id.sound_collect_retry).visibility = View.VISIBLE
    findViewById<HikSwitchButton>(R.id.sound_collect_btn).visibility = View.GONE
    // 99991 and any unlisted code show the same network toast. 99997 and 106002 hand off to
    // ActivityUtilsService to restart the activity or launch the app, and do nothing if the
    // service is not found.
    when (errorCode) {
      99991 -> showToast(R.string.load_fail_networkexception)
      99997 -> {
        ARouter
            .getInstance()
            .navigation(ActivityUtilsService::class.java)
            ?.restartActivity(this)
      }
      106002 -> {
        val activityUtils = ARouter
            .getInstance()
            .navigation(ActivityUtilsService::class.java)
        if (null != activityUtils) {
          activityUtils.launchApp(this)
        }
      }
      else -> showToast(R.string.load_fail_networkexception)
    }
  }



  override fun showSwitchStatus(info: SwitchStatusInfo) {
    soundEnabled = info.isEnable
    findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.GONE
    findViewById<ImageView>(R.id.sound_collect_retry)?.visibility = View.GONE
    findViewById<HikSwitchButton>(R.id.sound_collect_btn)?.visibility = View.VISIBLE
    (findViewById(R.id.sound_collect_btn) as HikSwitchButton).animateSwitch(info.isEnable)
  }

  override fun onSwitchFailed(enable: Boolean, errorCode: Int) {
    // The toast follows the requested direction: a failed enable with 99991 shows
    // enable_fause_network, and the same failure while disabling shows disable_fause_network.
    // soundEnabled is left unchanged, so the next tap repeats the same request.
    when (errorCode) {
      99991 -> if (enable) {
        showToast(R.string.enable_fause_network)
      } else {
        showToast(R.string.disable_fause_network)
      }
      99997 -> {
        ARouter
            .getInstance()
            .navigation(ActivityUtilsService::class.java)
            ?.restartActivity(this)
      }
      106002 -> {
        val activityUtils = ARouter
            .getInstance()
            .navigation(ActivityUtilsService::class.java)
        if (null != activityUtils) {
          activityUtils.launchApp(this)
        }
      }
      else -> if (enable) {
        showToast(R.string.enable_fause_exception)
      } else {
        showToast(R.string.disable_fause_exception)
      }
    }
  }



  /**
   * Called after a successful change. Updating soundEnabled here keeps the next tap's request in
   * step with the switch.
   */
  override fun setSwitchChecked(checked: Boolean) {
    soundEnabled = checked
    (findViewById(R.id.sound_collect_btn) as HikSwitchButton).animateSwitch(checked)
  }

  companion object {}
}
