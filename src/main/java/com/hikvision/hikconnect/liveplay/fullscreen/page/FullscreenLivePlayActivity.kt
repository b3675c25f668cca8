/*
 * Portrait-only activity that hosts FullscreenLivePlayFragment. createIntent packs the
 * device-camera pair and the ratio, onCreate reads them back to build the fragment, and finish
 * tears the fragment down before closing with no transition.
 */
package com.hikvision.hikconnect.liveplay.fullscreen.page

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.page.LivePlayActivity
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair

/**
 * 全屏播放页面
 */
class FullscreenLivePlayActivity : LivePlayActivity() {

    private var cameraPair: SimpleDeviceCameraPair? = null
    private var liveRatio = 0f
    private var livePlayFragment: LivePlayFragment? = null

    companion object {
        fun createIntent(
            context: Context,
            deviceCameraPair: SimpleDeviceCameraPair,
            ratio: Float
        ): Intent {
            // These extra keys must match the ones read in onCreate, where the ratio falls back to
            // 0f if it is missing.
            return Intent(context, FullscreenLivePlayActivity::class.java)
                .putExtra("deviceCameras", deviceCameraPair)
                .putExtra("liveRatio", ratio)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //强制竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // The flags are applied before super.onCreate and setContentView, and immersive sticky is
        // added only above API 18, where the flag exists.
        window.decorView.systemUiVisibility = 0 or
                (if (Build.VERSION.SDK_INT > 18) View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY else 0) or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_FULLSCREEN

        super.onCreate(savedInstanceState)

        setContentView(R.layout.main_live_play_activity)

        // The cameraPair!! below throws if the intent has no deviceCameras extra.
        cameraPair = intent.getParcelableExtra("deviceCameras")
        liveRatio = intent.getFloatExtra("liveRatio", 0f)
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.root_layout,
                FullscreenLivePlayFragment.newInstance(
                    cameraPair!!,
                    liveRatio
                )
            )
            .commit()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            // Re-applies the same flags each time the window regains focus, so the page goes back
            // to fullscreen.
            window.decorView.systemUiVisibility = 0 or
                    (if (Build.VERSION.SDK_INT > 18) View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY else 0) or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_FULLSCREEN
        }
        super.onWindowFocusChanged(hasFocus)
    }

    override fun finish() {
        // Finds whichever fragment is in root_layout, then removes it and marks pendingCacheSave
        // before super.finish runs.
        livePlayFragment =
            supportFragmentManager.findFragmentById(R.id.root_layout) as LivePlayFragment?
        livePlayFragment?.removeSelf()
        livePlayFragment?.pendingCacheSave = true
        super.finish()
        // Passing zero for both animations suppresses the exit transition.
        overridePendingTransition(0, 0)
    }
}
