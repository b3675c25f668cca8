/*
 * Shows the thermometry cameras passed in the intent as a full-screen landscape live view, hosted
 * by ThermometryLivePlayFragment inside root_layout. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy. When a DisableTempDeviceEvent arrives with isEnable
 * false, it stops the view model's alarm task and all players, then shows a dialog whose button
 * finishes the activity.
 */
package com.hikvision.hikconnect.thermometry.perview

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.eventbus.DisableTempDeviceEvent
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.thermometry.R
import com.elvoro.iVMS.ui.component.CustomDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/thermometry/liveplay")
class ThermometryLivePlayActivity : BaseActivity() {

    private val deviceCameras: ArrayList<SimpleDeviceCameraPair> = ArrayList()

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fullscreen flag is set on the window before super.onCreate and setContentView run.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setContentView(R.layout.thermometry_live_play_activity)
        EventBus.getDefault().register(this)

        // A missing or empty "deviceCameras" extra leaves deviceCameras empty, and the fragment
        // then receives an empty list.
        intent.getParcelableArrayListExtra<SimpleDeviceCameraPair>("deviceCameras")
            ?.let { if (it.isNotEmpty()) deviceCameras.addAll(it) }

        // If no WindowManager is returned, onCreate ends here and no fragment is ever added.
        val windowManager = ContextCompat.getSystemService(this, WindowManager::class.java)
            ?: return
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        // When height/width is above 16/9 (for example 2340/1080 ≈ 2.17 > 1.78), root_layout gets
        // full height, width 0 and ratio "16:9", so ConstraintLayout derives the width from the
        // height: a height of 1080 gives a width of 1920.
        if (outMetrics.heightPixels.toFloat() / outMetrics.widthPixels > 16F / 9F) {
            val rootLayout = findViewById<FrameLayout>(R.id.root_layout)
            val layoutParams = rootLayout.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.width = 0
            layoutParams.dimensionRatio = "16:9"
            rootLayout.layoutParams = layoutParams
            findViewById<FrameLayout>(R.id.root_layout).requestLayout()
        }

        // commitAllowingStateLoss lets the replace go through even after state has been saved;
        // onEventMainThread later finds the fragment by FRAGMENT_TAG.
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.root_layout,
                ThermometryLivePlayFragment.newInstance(deviceCameras),
                ThermometryLivePlayFragment.FRAGMENT_TAG
            )
            .commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it touches the fragment and shows a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DisableTempDeviceEvent) {
        // Enable events are ignored; only a disable stops playback.
        if (event.isEnable)
            return
        // Stops the alarm task first, then the players of the fragment if one is attached under
        // FRAGMENT_TAG; the safe cast skips a missing or different fragment.
        ViewModelProvider(this).get(ThermometryLivePlayViewModel::class.java).stopTask()
        (supportFragmentManager.findFragmentByTag(ThermometryLivePlayFragment.FRAGMENT_TAG) as? ThermometryLivePlayFragment)?.stopAllPlayers()

        // The button keeps the dialog open by default, so its handler both finishes the activity
        // and dismisses the dialog.
        CustomDialog.Builder(this)
            .setTitle(R.string.temperature_measurement_disabled_title)
            .setMessage(R.string.tmt_service_disable_tip)
            .setPositiveButtonKeepOpen(R.string.i_know) { dialog, _ ->
                finish()
                dialog.dismiss()
            }
            .create()
            .show()
    }

}
