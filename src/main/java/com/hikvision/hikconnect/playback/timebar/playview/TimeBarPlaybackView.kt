/*
 * A playback view whose border lights up when it is attached inside a multi-window play layout,
 * and which swaps in specific failure and password messages for cloud playback. The attach-state
 * observer is added in onAttach and removed in onDetach, so the two calls must stay paired.
 * Failures go to the parent first, and only then do certain codes get their own tip. The password
 * dialog code may be replaced before the parent shows the dialog.
 */
package com.hikvision.hikconnect.playback.timebar.playview

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Observer
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.cloud.CloudBoxChannelManager
import com.hikvision.hikconnect.playback.cloud.EncryptType
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlaybackMode
import com.hikvision.hikconnect.playui.common.source.PlaybackSource
import com.hikvision.hikconnect.sdk.util.Utils

class TimeBarPlaybackView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PlayView(context, attrs, defStyleAttr) {

    override fun getPlayIconResId(): Int = R.drawable.play_play_selector

    private val highlightBorderColor: Int = context.resources.getColor(R.color.c3)
    private val normalBorderColor: Int = context.resources.getColor(R.color.preview_surface_color)


    init {
        // The border width is fixed at one dp; only its colour changes later, through the
        // observer.
        borderWidth = Utils.dpToPx(context, 1f)
    }

    override fun onAttach() {
        super.onAttach()
        // observeForever has no lifecycle owner, so the removal in onDetach is the only thing that
        // stops updates after detaching.
        attachState.observeForever(playStateObserver)
    }

    override fun onDetach() {
        super.onDetach()
        attachState.removeObserver(playStateObserver)
    }

    private val playStateObserver = Observer<Boolean> {
        val colorId = if (it) {
            // Example: attached with windowCount 4 gives the highlight colour; attached with one
            // window, or with no layout (null counts as 0), gives the normal colour.
            if ((playLayout?.windowCount ?: 0) > 1) highlightBorderColor else normalBorderColor
        } else {
            normalBorderColor
        }
        borderColor = colorId
    }

    override fun onPlayFailure(errorCode: Int) {
        super.onPlayFailure(errorCode)
        val playSource = playSource
        // Code 400043 shows the empty cloud record tip only in cloud playback mode; in other modes
        // nothing is shown beyond what the parent already handled.
        if (errorCode == 400043 && playSource is PlaybackSource) {
            if (playSource.playbackMode == PlaybackMode.PLAY_BACK_FROM_CLOUD) {
                val errorTxt = context.getString(
                    R.string.cloud_null_record_file_play_view_tip
                )
                showFailure(errorTxt, false)
            }
        } else if (errorCode == 1000001 && playSource is PlaybackSource) {
            val errorTxt = context.getString(R.string.kNetDvrErrorNoSupport)
            showFailure(errorTxt, false)
        }
    }

    /**
     * 针对云盒通道的密码弹窗使用特殊的文案
     */
    override fun showPasswordDialog(errorCode: Int, playbackType: Int, retry: Int) {
        val deviceVersion = getDeviceCameraInfo()?.deviceInfo?.deviceVersion
        val channelNo = getDeviceCameraInfo()?.cameraInfoEx?.channelNo
        var errorCodeNew = errorCode
        // The code is swapped only when the device version and channel number are both known and
        // the channel matches a host channel in the cloud box list.
        if (deviceVersion != null && channelNo != null) {
            val channelList = CloudBoxChannelManager.getHostChannels(deviceVersion)
            val hostChannel = if (!channelList.isNullOrEmpty()) {
                channelList.firstOrNull { it.hostChannel == channelNo }
            } else {
                null
            }
            if (hostChannel != null) {
                // 是云盒的通道，修改密码弹窗的错误码
                errorCodeNew = if (hostChannel.encryptType == EncryptType.HOST) {
                    R.string.playback_cloud_box_password_error_title
                } else {
                    errorCode
                }
            }
        }
        super.showPasswordDialog(errorCodeNew, playbackType, retry)
    }
}
