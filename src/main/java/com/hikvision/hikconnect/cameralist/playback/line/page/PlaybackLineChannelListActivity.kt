/*
 * Hosts a portrait playback channel-selection screen. onCreate reads a date, a preselected channel
 * list and a created-playback flag from the launching intent and passes them to a
 * PlaybackLineChannelListFragment placed in camera_list_layout. The activity is also the
 * fragment's two listeners: check changes update the title count, and a completed selection is
 * returned to the caller as RESULT_OK before the activity finishes. Activity results are passed on
 * to the fragment.
 */
package com.hikvision.hikconnect.cameralist.playback.line.page

import android.app.Activity
import android.content.Context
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
import kotlinx.android.synthetic.main.camera_list_home_aty.*
import java.io.Serializable
import java.util.Calendar

/**
 *    desc   : 回放行列-通道列表页
 */
@Route(path = "/cameralist/playbackItemListActivity")
class PlaybackLineChannelListActivity : BaseActivity(), BaseChannelListFragment.OnCheckCameraChangeListener,
    CameraListService.OnPlaybackSelectCompleteListener {
    /**
     * Set in onCreate and kept so onActivityResult can pass results to the same fragment instance;
     * it stays null until onCreate runs.
     */
    private var fragment: PlaybackLineChannelListFragment? = null

    companion object {
        /**
         * Builds a launch intent with a null date, a null preselected list and the flag set to
         * true, so onCreate hands the fragment nulls for the first two.
         */
        fun createIntent(context: Context): Intent {
            val intent = Intent(
                context,
                PlaybackLineChannelListActivity::class.java
            )
            intent.putExtra(
                "com.hikvision.hikconnect.EXTRA_PLAYBACK_DATE",
                null as Serializable?
            )
            intent.putParcelableArrayListExtra(
                "com.hikvision.hikconnectEXTRA_CHANNEL_SELECT_CHANNELLIST",
                null
            )
            intent.putExtra("isCreatedPlayback", true)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.camera_list_home_aty)
        title_bar.addBackButton()
        title_bar.setTitle(R.string.select_option)
        // getBooleanExtra falls back to true when the flag is absent, and the activity is passed
        // twice, once for check changes and once for selection completion.
        fragment = PlaybackLineChannelListFragment.newInstance(
            intent.getSerializableExtra(
                "com.hikvision.hikconnect.EXTRA_PLAYBACK_DATE"
            ) as Calendar?,
            intent.getParcelableArrayListExtra(
                "com.hikvision.hikconnectEXTRA_CHANNEL_SELECT_CHANNELLIST"
            ),
            intent.getBooleanExtra(
                "isCreatedPlayback",
                true
            ),
            this,
            this
        )
        // replace swaps out any fragment already in camera_list_layout, such as one restored by
        // super.onCreate, so only the new instance stays attached.
        supportFragmentManager.beginTransaction()
            .replace(R.id.camera_list_layout, fragment!!).commit()
    }


    /**
     * The title shows the running count of checked channels; for example, three checked channels
     * give the selected text followed by "(3)", and clearing them all restores the default title.
     */
    override fun onCheckCameraChanged(checkedList: List<ICameraInfo>) {
        if (!checkedList.isEmpty()) {
            title_bar.setTitleText(resources.getString(R.string.selected) + "(" + checkedList.size + ")")
        } else {
            title_bar.setTitle(R.string.select_option)
        }
    }

    /**
     * The caller reads the chosen device/camera pairs and the playback start time from these two
     * extras once the activity has finished.
     */
    override fun onPlaybackSelectComplete(pairList: List<SimpleDeviceCameraPair>, startTime: Long) {
        val intent = Intent()
        intent.putParcelableArrayListExtra(
            "com.hikvision.hikconnect.EXTRA_CAMERA_LIST",
            pairList as ArrayList<SimpleDeviceCameraPair>
        )
        intent.putExtra("com.hikvision.hikconnect.EXTRA_START_TIME", startTime)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Results are passed on only after onCreate has created the fragment; any result that arrives
     * earlier reaches only the superclass.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (fragment != null) {
            fragment!!.onActivityResult(requestCode, resultCode, data)
        }
    }
}
