/*
 * Hosts the channel list fragment for picking a single channel and returns the pick to the caller.
 * onCreate builds the fragment from the channel list in the intent, with this activity as the
 * select listener and a back listener that finishes the activity. When a channel is picked,
 * onSingleSelectComplete logs an event, returns the device-camera pair with RESULT_OK, and
 * finishes.
 */
package com.hikvision.hikconnect.cameralist.liveone.line.page

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.CameraListService
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.ys.yslog.YsLog

@Route(path = "/cameralist/liveOneItemListActivity")
class LiveOneLineChannelListActivity : BaseActivity(), CameraListService.OnSingleSelectCompleteListener {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.camera_list_home_aty)

        val listFragment = LiveOneLineChannelListFragment.newInstance(
            intent.getParcelableArrayListExtra("com.hikvision.hikconnectEXTRA_CHANNEL_SELECT_CHANNELLIST"),
            true,
            this,
            object : CameraListService.OnBackPressFragmentListener {
                override fun onBackPress() {
                    finish()
                }

            })
        // replace swaps out any fragment already in camera_list_layout, so the container holds
        // only this list.
        supportFragmentManager.beginTransaction()
            .replace(R.id.camera_list_layout, listFragment)
            .commit()
        findViewById<TitleBar>(R.id.title_bar).addBackButton()
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.kSelectChannel)
    }

    /**
     * The pair reaches the caller because setResult runs before finish. Leaving through the back
     * listener sets no result, so the caller gets RESULT_CANCELED.
     */
    override fun onSingleSelectComplete(simpleDeviceCameraPair: SimpleDeviceCameraPair) {
        YsLog.log(AppBtnEvent(110041))
        val intent = Intent()
        intent.putExtra("com.hikvision.hikconnectEXTRA_CHANNEL_SELECT_CHANNELINFO", simpleDeviceCameraPair)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
