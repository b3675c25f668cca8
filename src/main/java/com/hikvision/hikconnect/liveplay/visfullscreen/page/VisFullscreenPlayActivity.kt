/*
 * Hosts the fullscreen play fragment. newIntent packs a device camera pair and a live ratio into
 * extras, and onCreate reads them back and places the fragment in root_layout. finish stops the
 * fragment's players before the activity closes.
 */
package com.hikvision.hikconnect.liveplay.visfullscreen.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair

class VisFullscreenPlayActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context, pair: SimpleDeviceCameraPair, liveRatio: Float): Intent {
            val intent = Intent(context, VisFullscreenPlayActivity::class.java)
            // These extra keys must match the ones read back in onCreate.
            intent.putExtra("deviceCameras", pair)
            intent.putExtra("liveRatio", liveRatio)
            return intent
        }
    }

    private var cameraPair: SimpleDeviceCameraPair? = null

    private var fragment: VisFullscreenPlayFragment? = null

    private var liveRatio = 0.75f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vis_pritotal_fullscreen_live_play_activity)
        cameraPair = intent.getParcelableExtra("deviceCameras")
        liveRatio = intent.getFloatExtra("liveRatio", 1.75f)
        // Throws if the deviceCameras extra is missing, because the pair is asserted non-null;
        // without the liveRatio extra the ratio is 1.75f.
        fragment = VisFullscreenPlayFragment.newInstance(cameraPair!!, liveRatio)
        supportFragmentManager.beginTransaction().replace(R.id.root_layout, fragment!!).commit()
    }

    override fun finish() {
        // The fragment is looked up from the container, so the result is null when nothing is
        // attached there and both calls below are skipped.
        val playFragment = supportFragmentManager.findFragmentById(R.id.root_layout) as VisFullscreenPlayFragment?
        playFragment?.stopAllPlayers()
        playFragment?.isExiting = true
        super.finish()
    }
}
