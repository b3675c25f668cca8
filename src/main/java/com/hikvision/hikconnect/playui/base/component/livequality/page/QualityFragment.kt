/*
 * Builds a dialog of video-quality options for one camera and hands each tap to the quality
 * controller. On view creation it picks one of two option sets, depending on whether the camera is
 * local. It adds each option as a TextView through addOption into the subclass's optionContainer
 * and disables the option that matches the current video level. It then registers itself with the
 * controller, so a finished quality update dismisses the dialog. Subclasses supply the container,
 * the optional close button and the dialog style, while the controller callbacks are final and
 * only delegate to inherited behavior.
 */
package com.hikvision.hikconnect.playui.base.component.livequality.page

import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentDialog
import com.hikvision.hikconnect.playui.base.component.livequality.controller.QualityController
import com.hikvision.hikconnect.playui.base.component.livequality.controller.QualityControllerCallback
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.yslog.YsLog
import io.reactivex.Observable

/**
 * 通用视频清晰度对话框实现，提供设备清晰度切换UI
 */
abstract class QualityFragment : ComponentDialog(), View.OnClickListener, QualityControllerCallback,
        QualityContract.View {

    /**
     * Created lazily; it is used only inside the custom-parameter option, so it exists only once
     * that option is tapped.
     */
    private val presenter by lazy { QualityPresenter(this) }

    /**
     * Null when no controller is set; a controller of any other type makes the cast throw
     * ClassCastException.
     */
    protected val qualityController: QualityController?
        get() = controller as QualityController?

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Local cameras get a fixed list of three options; other cameras list only the levels that
        // their extended info reports through getVideoQuality.
        if (cameraInfo?.isLocal == true) {
            // Missing camera info counts as level 0. Example: at level 2, kQuality1 (mode 2) is
            // disabled because 2 < 2 is false, while kQuality3 (mode 1) stays enabled.
            val curQuality = cameraInfo?.cameraInfoEx?.videoLevel ?: 0
            addOption(R.string.kQuality1) {
                qualityController?.setQualityMode(2, false)
            }.isEnabled = curQuality < 2
            addOption(R.string.kQuality3) {
                qualityController?.setQualityMode(1, false)
            }.isEnabled = curQuality != 1
            // A shared camera only gets a not-supported toast. Otherwise a waiting dialog is shown
            // and the stream-config observable is subscribed through the presenter with a
            // StreamConfigObserver built from the presenter and the camera info.
            addOption(R.string.kQualityCustom) {
                with(presenter) {
                    // The non-null assertion throws if the camera info is null when the option is
                    // tapped.
                    val cameraInfo = this@QualityFragment.cameraInfo!!
                    if (cameraInfo.cameraInfo.isShared) {
                        this.view.showToast(R.string.not_support)
                    } else {
                        // 自定义参数
                        this.view.showWaitingDialog()
                        subscribeOnMainThread(
                                Observable.create(StreamConfigOnSubscribe(cameraInfo)),
                                StreamConfigObserver(this, cameraInfo))
                    }
                }
            }
        } else {
            val curQuality = cameraInfo?.cameraInfoEx?.videoLevel ?: 0
            // Each level is offered only when getVideoQuality returns non-null, added in order 3,
            // 2, 1, 0. Example: at level 2, level 3 is enabled, level 2 disabled, and 1 and 0
            // enabled; level 3 is disabled for any current level of 3 or more, the others only on
            // an exact match.
            cameraInfo?.cameraInfoEx?.getVideoQuality(3)?.run {
                addOption(R.string.super_definition) {
                    qualityController?.setQualityMode(3, false)
                }.isEnabled = curQuality < 3
            }
            cameraInfo?.cameraInfoEx?.getVideoQuality(2)?.run {
                addOption(R.string.high_definition) {
                    YsLog.log(AppBtnEvent(110046))
                    qualityController?.setQualityMode(2, false)
                }.isEnabled = curQuality != 2
            }
            cameraInfo?.cameraInfoEx?.getVideoQuality(1)?.run {
                addOption(R.string.standard_definition) {
                    YsLog.log(AppBtnEvent(110048))
                    qualityController?.setQualityMode(1, false)
                }.isEnabled = curQuality != 1
            }
            cameraInfo?.cameraInfoEx?.getVideoQuality(0)?.run {
                addOption(R.string.fluency_definition) {
                    YsLog.log(AppBtnEvent(110047))
                    qualityController?.setQualityMode(0, false)
                }.isEnabled = curQuality != 0
            }
        }
        // Registering as callback lets notifyQualityUpdated close the dialog after the controller
        // applies a change; closeButton is null in landscape, so no click listener is attached
        // there.
        addCallback(this@QualityFragment)
        closeButton?.setOnClickListener(this@QualityFragment)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    final override fun notifyQualityUpdated() {
        // 控制器更新了窗口，因此`Fragment`应该主动关闭
        dismiss()
    }

    /**
     * Options appear in the order they are added. The returned TextView lets callers set isEnabled
     * and lets subclasses restyle it. Text size is taken in pixels from the f6 dimension, and top
     * and bottom margins are 20 dp each.
     */
    protected open fun addOption(textRes: Int, onOptionClick: View.() -> Unit): TextView {
        val option = TextView(activity).apply {
            setSingleLine(true)
            setText(textRes)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@QualityFragment.resources.getDimension(R.dimen.f6))
            // Android does not deliver clicks to disabled views, so the current level's option
            // never fires. In landscape orientation a tap logs an extra button event before the
            // action runs with the tapped view as receiver.
            setOnClickListener { view ->
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    YsLog.log(AppBtnEvent(110021))
                }
                view.onOptionClick()
            }
        }
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        params.topMargin = Utils.dpToPx(context, 20f)
        params.bottomMargin = Utils.dpToPx(context, 20f)
        optionContainer.addView(option, params)
        return option
    }

    override fun onClick(v: View) {
        // Only the close button's id dismisses; clicks from any other view are ignored.
        when (v.id) {
            R.id.close_button -> dismiss()
        }
    }

    protected abstract val optionContainer: ViewGroup

    protected abstract val closeButton: View?

    final override fun onQualityStreamStart() {
        // This and the following final overrides only forward to the inherited implementation;
        // being final, they keep subclasses from overriding these controller callbacks.
        super.onQualityStreamStart()
    }

    final override fun onQualityAutoSwitch(isAuto: Boolean) {
        super.onQualityAutoSwitch(isAuto)
    }

    final override fun notifyQualityFailed() {
        super.notifyQualityFailed()
    }

    final override fun onQualityStreamChanged(newStreamType: Int) {
        super.onQualityStreamChanged(newStreamType)
    }

    final override fun onQualityLevelSelected(index: Int) {
        super.onQualityLevelSelected(index)
    }

    final override fun onQualityOptionUpdated(selectedOption: Int) {
        super.onQualityOptionUpdated(selectedOption)
    }

    final override fun onQualityReset() {
        super.onQualityReset()
    }

    final override fun onQualityLoading() {
        super.onQualityLoading()
    }

    final override fun onQualityDismissed() {
        super.onQualityDismissed()
    }

    final override fun onQualityRefresh() {
        super.onQualityRefresh()
    }
}
