/*
 * Hosts the main live-play screen: it reads the device-camera list and options from the launching
 * intent, builds a MainLivePlayFragment from them and places it in root_layout. The window is made
 * fullscreen when the orientation is landscape at creation, and on every configuration change the
 * flag is set for landscape and cleared otherwise. On destroy it clears the camera-info caches and
 * posts a RefreshChannelListViewEvent.
 */
package com.hikvision.hikconnect.liveplay.main.page

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.LivePlayActivity
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import org.greenrobot.eventbus.EventBus

@Route(path = "/liveplay/main")
class MainLivePlayActivity : LivePlayActivity() {
  companion object

  private var deviceCameras: ArrayList<SimpleDeviceCameraPair>? = null
  private var recoveryRecentLive = false
  private var fragment: MainLivePlayFragment? = null
  private var supportFavorite = true
  private var windowMode = 1

  override fun onCreate(savedInstanceState: Bundle?) {
      if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
          window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                  WindowManager.LayoutParams.FLAG_FULLSCREEN)
      }
    // Portrait is requested after the landscape check above, so the fullscreen flag follows the
    // orientation at creation time, before this request takes effect.
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    super.onCreate(savedInstanceState)
    setContentView(R.layout.main_live_play_activity)
    // Needed so the SimpleDeviceCameraPair parcelables in the extras can be unmarshalled with the
    // right class loader.
    intent.setExtrasClassLoader(SimpleDeviceCameraPair::class.java.classLoader)
    deviceCameras = intent.getParcelableArrayListExtra("deviceCameras")
    supportFavorite = intent.getBooleanExtra("supportFavorite", true)
    recoveryRecentLive = intent.getBooleanExtra("recoveryRecentLive", false)
    // Falls back to 0 when the extra is absent, not to the field's initial 1.
    windowMode = intent.getIntExtra("windowMode", 0)
    fragment = MainLivePlayFragment.newInstance(deviceCameras, supportFavorite, windowMode, recoveryRecentLive)
    supportFragmentManager.beginTransaction().replace(R.id.root_layout, fragment!!).commit()
  }

  override fun onDestroy() {
    super.onDestroy()
    LivePlayDeviceCameraInfo.clearCaches()
    EventBus.getDefault().post(RefreshChannelListViewEvent(1))
  }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            // setFlags(0, FLAG_FULLSCREEN) clears only that flag and leaves the other window flags
            // as they are.
            window?.setFlags(0,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
}
