/*
 * Abstract playback quality dialog whose subclasses supply the option container and an optional
 * close view. On view creation it adds two text options: one calls applyCompress with null, and
 * the other asks the presenter for the camera's stream config. It registers itself as a controller
 * callback. When onQualityRefresh arrives, it covers the options with a custom quality fragment,
 * fills that fragment with compression indexes and sends a confirmed choice back to the
 * controller. A change or a reset closes the dialog.
 */
package com.hikvision.hikconnect.playui.base.component.playbackquality.page

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentDialog
import com.hikvision.hikconnect.playui.base.component.playbackquality.controller.PlaybackQualityController
import com.hikvision.hikconnect.playui.base.component.playbackquality.controller.PlaybackQualityControllerCallback
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.util.Utils
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackShowChannelCompress
import com.ys.yslog.YsLog

/**
 * @ClassName PlaybackQualityFragment
 * @Description 回放清晰度选择弹窗控件
 */
abstract class PlaybackQualityFragment :
    ComponentDialog(),
    View.OnClickListener,
    PlaybackQualityControllerCallback, PlaybackQualityContract.View {

    /**
     * Created lazily with this view, so the presenter exists only once the custom option is first
     * clicked.
     */
    private val presenter: PlaybackQualityPresenter by lazy {
        PlaybackQualityPresenter(this)
    }

    /**
     * Must resolve by onViewCreated, because addOption adds views to it there.
     */
    protected abstract val optionLayout: ViewGroup
    protected abstract val closeView: View?

    protected val qualityController: PlaybackQualityController?
        get() = controller as PlaybackQualityController?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The first option is usable only when the camera ability carries a convertPara value.
        val isSupportQuality1 =
            cameraInfo?.cameraInfoEx?.cameraAbility?.convertPara != null

        addOption(R.string.kQuality1) {
            qualityController?.applyCompress(null)
        }.apply {
            isEnabled = isSupportQuality1
        }

        // 自定义
        addOption(R.string.kQualityCustom) {
            // cameraInfo!! throws if no camera info is set when the custom option is clicked.
            presenter.getStreamConfig(cameraInfo!!)
        }.apply {
            isEnabled = true
        }

        // 添加监听
        addCallback(this)
        // A null closeView, as in landscape, leaves no close listener.
        closeView?.setOnClickListener(this)
    }

    override fun onQualityRefresh() {
        // The choice of landscape or portrait custom page follows the visible flag.
        val fragment = if (visible) {
            PlaybackQualityCustomLandscapeFragment()
        } else {
            PlaybackQualityCustomPortraitFragment()
        }
        // R.id.custom_layout must exist in the subclass layout, or the transaction fails when it
        // executes.
        childFragmentManager.beginTransaction()
            .add(R.id.custom_layout, fragment)
            .commit()

        // The listener is set on the instance just committed, so a confirmed compress is applied
        // and the whole dialog closes.
        fragment.onConfirmListener = { compress ->
            qualityController?.applyCompress(compress)
            dismiss()
        }

        // INVISIBLE keeps the option area's space in the layout while the custom page is shown.
        optionLayout.visibility = View.INVISIBLE
        // Filling the fragment is deferred to the handler instead of running inline right after
        // the asynchronous commit.
        handler.post {
            val info = cameraInfo
            fragment.cameraInfo = info
            info?.let {
                // Without cameraInfoEx, the fragment receives cameraInfo but no compress and no
                // refresh.
                if (it.cameraInfoEx != null) {
                    val deviceInfoEx = it.deviceInfoEx
                    val compress = deviceInfoEx.deviceAbility.compress
                    val cameraStreamPara =
                        it.cameraInfoEx.cameraAbility.convertPara

                    val channelCompress = PlaybackShowChannelCompress()
                    // 为空,则使用设备的压缩能力集,否则使用通道的压缩能力集
                    when (cameraStreamPara == null) {
                        true -> {
                            channelCompress.resolutionIndex = compress.resolution.index
                            channelCompress.frameRateIndex = compress.frameRate.index
                            channelCompress.bitrateIndex = compress.bitrate.index
                            channelCompress.bitrateName = compress.bitrate.name
                        }
                        else -> {
                            channelCompress.resolutionIndex = cameraStreamPara.resolutionIndex
                            channelCompress.frameRateIndex = cameraStreamPara.frameRateIndex
                            channelCompress.bitrateIndex = cameraStreamPara.bitrateIndex
                            // Channel bitrate is numeric, so its name is built as the number plus
                            // "K"; for example, 512 becomes "512K". The device path uses the
                            // bitrate's own name.
                            channelCompress.bitrateName =
                                cameraStreamPara.bitrate.toString() + "K"
                        }
                    }
                    fragment.compress = channelCompress
                    fragment.refreshQualityOptions(fragment.compress)
                }
            }
        }
    }

    override fun onQualityChanged() {
        dismiss()
    }

    /**
     * A failed change was already reported by a toast and the old settings put back; the page
     * closes as after a change.
     */
    override fun onQualityReset() {
        dismiss()
    }

    override fun onClick(v: View) {
        // Clicks are handled only for the close_button id, so a subclass's closeView must carry
        // that id to close the dialog.
        if (v.id == R.id.close_button) {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns the created view so callers can enable or disable it and subclasses can restyle it.
     * Text size is read from dimen f6 and applied in pixels.
     */
    protected open fun addOption(textResId: Int, listener: (v: View) -> Unit): TextView {
        val textView = TextView(activity).apply {
            isSingleLine = true
            setText(textResId)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.f6))
            setOnClickListener {
                // The button event is logged only while visible is true; the option's action runs
                // either way.
                if (visible) {
                    YsLog.log(AppBtnEvent(110021))
                }
                listener(it)
            }
        }

        optionLayout.run {
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // The 20dp top and bottom margins are converted to pixels with the option layout's
                // context.
                topMargin = Utils.dpToPx(context, 20f)
                bottomMargin = Utils.dpToPx(context, 20f)
            }
            addView(
                textView,
                layoutParams
            )
        }

        return textView
    }

}
