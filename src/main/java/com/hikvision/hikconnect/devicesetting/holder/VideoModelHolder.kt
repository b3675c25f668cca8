/*
 * Shows a settings row with a W2S device's video mode as PAL or NTSC, fetched once through
 * W2sRepository. update() sets visibility from refresh(). On the first call that has a provider,
 * it sets state to LOADING and starts loadVideoMode(). The async callback then sets videoMode and
 * state, and updateView() redraws from state alone. initView() must run before any updateView(),
 * because updateView() dereferences the views with !!. In GOT a tap on the row opens
 * VideoModeActivity with the current mode, and in FAIL a tap on the fail layout retries the load.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.devicesetting.videomode.VideoModeActivity
import com.hikvision.hikconnect.sdk.data.device.W2sRepository
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import io.reactivex.disposables.CompositeDisposable

@BindType(SettingType.TYPE_VIDEO_MODEL)
class VideoModelHolder(
    containerLayout: View,
    infoProvider: InfoProvider?,
    compositeDisposable: CompositeDisposable?
) :
    AbstractSettingHolder(containerLayout, infoProvider, compositeDisposable) {
    /**
     * Mode code from the device: 1 is shown as PAL and any other value as NTSC; it is also handed
     * to VideoModeActivity as the starting value.
     */
    var videoMode = 1
    /**
     * Starts at 1, which matches none of LOADING, GOT or FAIL, so updateView() falls into the
     * empty else branch until a load begins.
     */
    var state = 1
    /**
     * Limits the automatic fetch to the first update() that has a provider; later updates only
     * toggle visibility, and reloads come only from tapping the fail layout.
     */
    private var firstLoad = true
    private var loadingBar: ProgressBar? = null
    private var videoModeText: TextView? = null

    /**
     * 加载失败布局
     */
    private var failLayout: LinearLayout? = null

    /**
     * 加载成功后显示视频模式设置
     */
    private var successLayout: LinearLayout? = null
    override fun getItemType(): Int {
        return R.layout.layout_device_setting_video_model
    }

    override fun initView() {
        loadingBar = findView<ProgressBar>(R.id.video_mode_loading)
        videoModeText = findView<TextView>(R.id.video_mode_tv)
        failLayout = findView<LinearLayout>(R.id.video_mode_fail_layout)
        successLayout = findView<LinearLayout>(R.id.video_mode_success_layout)
    }

    override fun update() {
        if (refresh()) {
            setItemVisible(true)
            val infoProvider: InfoProvider? = infoProvider
            if (infoProvider != null && firstLoad) {
                state = LOADING
                updateView()
                loadVideoMode()
                firstLoad = false
            }
        } else {
            setItemVisible(false)
        }
    }

    override fun checkSupport(deviceInfoExt: DeviceInfoExt?): Boolean {
        // Only an online W2S device gets this row; a null argument, another model or an offline
        // device all return false.
        return deviceInfoExt != null && deviceInfoExt.deviceModel === DeviceModel.W2S && deviceInfoExt.isOnline
    }

    fun updateView() {
        when (state) {
            LOADING -> {
                // Only LOADING forces the container visible; GOT and FAIL leave its visibility as
                // it was.
                containerView?.visibility = View.VISIBLE
                loadingBar!!.visibility = View.VISIBLE
                failLayout!!.visibility = View.GONE
                successLayout!!.visibility = View.GONE
            }
            GOT -> {
                if (videoMode == 1) {
                    videoModeText!!.text = "PAL"
                } else {
                    videoModeText!!.text = "NTSC"
                }
                loadingBar!!.visibility = View.GONE
                failLayout!!.visibility = View.GONE
                successLayout!!.visibility = View.VISIBLE
                // The container gets its click listener only after a successful load, so videoMode
                // already holds a fetched value when the editor opens; onClick acts only if the
                // clicked view's id is R.id.video_mode_layout.
                containerView?.setOnClickListener(this)
            }
            FAIL -> {
                loadingBar!!.visibility = View.GONE
                successLayout!!.visibility = View.GONE
                failLayout!!.visibility = View.VISIBLE
                // onClick matches this id and restarts the load, moving state back to LOADING.
                failLayout!!.setOnClickListener(this)
            }
            else -> {
            }
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.video_mode_layout) {
            // infoProvider must be non-null here; a missing deviceInfo makes the click do nothing.
            val activity = infoProvider!!.activity
            val deviceInfoExt = infoProvider!!.deviceInfo ?: return
            val intent = Intent(activity, VideoModeActivity::class.java)
            intent.putExtra("com.hikvision.hikconnect.VIDEO_MODE", videoMode)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceInfoExt.deviceSerial)
            // Launched for a result under REQUEST_CODE_VIDEO_MODEL (1004), with the current mode
            // and the device serial as extras.
            activity.startActivityForResult(intent, REQUEST_CODE_VIDEO_MODEL)
        } else if (id == R.id.video_mode_fail_layout) {
            state = LOADING
            updateView()
            loadVideoMode()
        }
    }

    private fun loadVideoMode() {
        val ext = if (infoProvider != null) infoProvider!!.deviceInfo else null
        // Without device info nothing is requested, so state stays LOADING and the spinner
        // remains.
        ext ?: return
        W2sRepository.getVideoMode(ext.deviceSerial).asyncRemote(object : AsyncListener<Int, Exception>() {
            override fun onResult(result: Int?, from: From) {
                // For example, a result of 2 sets videoMode to 2, and the GOT redraw shows NTSC.
                videoMode = result as Int
                state = GOT
                updateView()
            }

            override fun onError(error: Exception) {
                state = FAIL
                updateView()
            }
        })
    }

    companion object {
        const val REQUEST_CODE_VIDEO_MODEL = 1004
        /**
         * State codes for updateView(): LOADING 2, GOT 3, FAIL 4, all different from the initial
         * state 1.
         */
        private const val LOADING = 2
        private const val FAIL = 4
        private const val GOT = 3
    }
}
