/*
 * Shows the final screen after a device is added, looking the device up by the serial passed in
 * the intent. When the device is found, it rebuilds the shared list of follow-up setup steps and
 * decides whether the port configuration entry is shown. It then releases the add-device session
 * data. When the device is not found, the screen goes full screen and closes at once. Either way a
 * channel list refresh event is posted. Its buttons lead to alias editing, port settings or a help
 * web page.
 */
package com.hikvision.hikconnect.add.complete

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType
import com.hikvision.hikconnect.sdk.eventbus.SetRefreshingChannelListViewEvent
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.widget.BottomLineTextView
import com.hikvision.ys.pub.utils.getNonNullStringExtra
import com.ys.devicemgr.DeviceManager
import org.greenrobot.eventbus.EventBus

class AddDeviceCompleteActivity : BaseActivity(), View.OnClickListener {
  private var deviceInfo: DeviceInfoExt? = null

  lateinit var deviceSerial: String
  override fun onCreate(savedInstanceState: Bundle?) {
    lockPortrait(this)
    super.onCreate(savedInstanceState)
    setContentView(R.layout.add_device_complete_activity)
    deviceSerial = intent.getNonNullStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")
    // A null result means the device is not known locally, and that decides every branch below.
    deviceInfo = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
    val completedText = findViewById<TextView>(R.id.add_completed_tv)
    completedText.text = getString(R.string.add_device_adding_completed)
    if (null == deviceInfo) {
      ARouter.getInstance().navigation(ActivityUtilsService::class.java).setFullScreen(this,
          true)
      EventBus.getDefault().post(SetRefreshingChannelListViewEvent())
      this.finish()
    } else {
      EventBus.getDefault().post(SetRefreshingChannelListViewEvent())

      with(CompleteProcessController) {
        // The shared list is cleared first so items from a previous device never carry into this
        // one. Items are added in enum declaration order, so the list keeps that order.
        supportedItems.clear()
        enumValues<CompleteProcessController.SimpleSetItem>().forEach {
          if (isProcessApplicable(it, deviceInfo!!)) {
            supportedItems.add(it)
          }
        }
      }
    }
    if (null != deviceInfo) {
      findViewById<BottomLineTextView>(R.id.configuration_tv).setOnClickListener(this)
      findViewById<Button>(R.id.complete_btn).setOnClickListener(this)
      findViewById<ImageView>(R.id.explain_iv).setOnClickListener(this)
      var isDomainSetting = (null != deviceInfo && null != deviceInfo!!.deviceSupport
                && deviceInfo!!.deviceSupport.supportDdns == 1)
      // Both values are read here, before releaseInstance at the end of this block.
      val netConfigType = AddDeviceDataInstance.getInstance().netConfigType
      val addDeviceType = AddDeviceDataInstance.getInstance().addDeviceType
      findViewById<ImageView>(R.id.explain_iv).visibility = View.GONE
      // 仅在支持DDNS、非AP配网且非无线主设备时显示端口配置入口
      if (!isDomainSetting ||
          (netConfigType == NetConfigType.AP_MODE || netConfigType == NetConfigType.YS_AP_MODE)
          || addDeviceType == AddDeviceType.MAIN_WIRELESS_IPC) {
        findViewById<BottomLineTextView>(R.id.configuration_tv).visibility = View.GONE
      } else {
        findViewById<BottomLineTextView>(R.id.configuration_tv).visibility = View.VISIBLE
      }
      AddDeviceDataInstance.releaseInstance()
    }
  }

  override fun onClick(it: View?) {
    val id = it?.id ?: return
    when (id) {
      R.id.complete_btn -> {
        val intent = Intent(this, ModifyAliasNameActivity::class.java)
        // Passes the serial under KEY_DEVICE_ID, the same key AudioOpenActivity in this package
        // reads, so the next screen can find the device again.
        intent.putExtra("KEY_DEVICE_ID", deviceInfo?.deviceSerial)
        startActivity(intent)
      }
      R.id.configuration_tv -> {
        ARouter.getInstance()
            .build("/devicesetting/portInfo/setting")
            .run {
              // deviceInfo is not null here, since the click listeners are only registered when it
              // was found.
              withString("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceInfo!!.deviceSerial)
              withInt("com.hikvision.hikconnectEXTRA_PAGE_MODE", 1)
            }
            .navigation()
      }
      R.id.explain_iv -> {
        ARouter.getInstance()
            .build("/main/common/web")
            .run {

              withString("url",
                  "${LocalInfo.getDefaultServerAddress()}/views/terms/docs/basic/portConfigureDesc.html")
              withBoolean("cangoBack", true)
              withString("postData", "")
              navigation()
            }


      }
    }
  }

  /**
   * Restores full screen after the back navigation. The service is looked up by route path and may
   * be null, in which case nothing more happens.
   */
  override fun onBackPressed() {
    super.onBackPressed()
    val util = ARouter
        .getInstance()
        .build("/common/activity/service")
        .navigation() as ActivityUtilsService?
    util?.setFullScreen(this, true)
  }
}
