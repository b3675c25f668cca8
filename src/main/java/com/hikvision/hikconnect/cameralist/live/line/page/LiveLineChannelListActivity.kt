/*
 * Hosts the line channel picker. It reads the preselected channel list from the intent, shows the
 * count in the title, and puts LiveLineChannelListFragment into camera_list_layout. The fragment
 * reports check changes through onCheckCameraChanged, which updates the title, and the final
 * choice through onMultiSelectComplete, which returns the list with RESULT_OK or shows a toast
 * when nothing is chosen. A back press from the fragment just finishes the activity.
 */
package com.hikvision.hikconnect.cameralist.live.line.page

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListFragment
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.CameraListService
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.widget.TitleBar

@Route(path = "/cameralist/liveLineChannelListActivity")
class LiveLineChannelListActivity : BaseActivity(), BaseChannelListFragment.OnCheckCameraChangeListener, CameraListService.OnMultiSelectCompleteListener {
    /**
     * Only used to pick the first title; null and empty both fall back to select_option.
     */
    private var selectedChannelList: ArrayList<SimpleDeviceCameraPair>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.camera_list_home_aty)

        // The same extra key carries the preselected list in and the chosen list back out as the
        // result.
        selectedChannelList = intent.getParcelableArrayListExtra<SimpleDeviceCameraPair>("com.hikvision.hikconnectEXTRA_CHANNEL_SELECT_CHANNELLIST")
        if (selectedChannelList != null) {
            if (selectedChannelList!!.size > 0) {
                // Example: three preselected channels give the selected string followed by "(3)".
                findViewById<TitleBar>(R.id.title_bar).setTitle(resources.getString(R.string.selected) + "(" + selectedChannelList!!.size + ")")
            } else {
                findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.select_option)
            }
        } else {
           findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.select_option)
        }
        // This activity is also passed as the completion listener, which is how
        // onMultiSelectComplete gets called.
        val fragment = LiveLineChannelListFragment.newInstance(intent.getParcelableArrayListExtra("com.hikvision.hikconnectEXTRA_CHANNEL_SELECT_CHANNELLIST"),
                this, object : CameraListService.OnBackPressFragmentListener {
            override fun onBackPress() {
                this@LiveLineChannelListActivity.finish()
            }
        })
        // Set before commit, and the fragment is attached only after commit, so the listener is in
        // place before it can report changes.
        fragment.checkCameraChangeListener = this
        supportFragmentManager.beginTransaction().replace(R.id.camera_list_layout, fragment).commit()
        findViewById<TitleBar>(R.id.title_bar).addBackButton()


    }

    override fun onCheckCameraChanged(cameraInfoList: List<ICameraInfo>) {
        // Follows the same title rule as onCreate: a count when the list is non-empty, otherwise
        // select_option.
        if (!cameraInfoList.isEmpty()) {
            findViewById<TitleBar>(R.id.title_bar).setTitle(resources.getString(R.string.selected) + "(" + cameraInfoList.size + ")")
        } else {
            findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.select_option)
        }
    }

    override fun onMultiSelectComplete(channelList: List<SimpleDeviceCameraPair>) {
        // An empty choice keeps the activity open so the user can still pick channels.
        if (channelList.isEmpty()) {
            this@LiveLineChannelListActivity.showToast(R.string.channel_not_selected)
        } else {
            val intent = Intent()
            intent.putParcelableArrayListExtra("com.hikvision.hikconnectEXTRA_CHANNEL_SELECT_CHANNELLIST",
                    channelList as ArrayList<SimpleDeviceCameraPair>)
            setResult(Activity.RESULT_OK, intent)
            this@LiveLineChannelListActivity.finish()
        }

    }

}
