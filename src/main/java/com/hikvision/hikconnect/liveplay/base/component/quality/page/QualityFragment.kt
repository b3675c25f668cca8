/*
 * Shows a dialog listing stream quality options for the current camera. Tapping an option either
 * applies a stream mode through the quality controller or, for the custom option, asks the
 * presenter for the camera's stream config. Each option is a TextView that addOptionView builds
 * into the container a subclass supplies; subclasses also supply the layout and the optional close
 * button. showCustomQualityPage hides the option list and overlays a portrait or landscape custom
 * page, whose callback applies the chosen channel compression and closes the dialog. View lookups
 * go through a per-view cache that onDestroyView clears.
 */
package com.hikvision.hikconnect.liveplay.base.component.quality.page

import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.page.ComponentDialog
import com.hikvision.hikconnect.liveplay.base.component.quality.QualityComponent
import com.hikvision.hikconnect.liveplay.base.component.quality.controller.QualityController
import com.hikvision.hikconnect.liveplay.base.component.quality.controller.QualityControllerCallback
import com.hikvision.hikconnect.sdk.deviceability.ShowChannelCompress
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.yslog.YsLog

abstract class QualityFragment : ComponentDialog(), View.OnClickListener, QualityControllerCallback, QualityContract.View {

    /**
     * Any window change closes the dialog; the option list is never rebuilt in place.
     */
    override fun notifyWindowChanged() {
        dismiss()
    }

    /**
     * Lazy, so the presenter is only built the first time it is used, such as by the custom
     * option.
     */
    private val presenter: QualityPresenter by lazy {
        QualityPresenter(this)
    }

    /**
     * Null when no controller is attached; a controller of any other type would throw
     * ClassCastException from this cast.
     */
    protected val qualityController: QualityController?
        get() = controller as QualityController?

    protected abstract val optionContainer: ViewGroup

    /**
     * Null means no close button gets a click listener.
     */
    protected abstract val closeButton: View?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cameraInfo = getCameraInfo()
        if (cameraInfo != null && cameraInfo.isLocal) {
            // Missing camera info counts as level 0. Mode 2 stays enabled only below level 2, so
            // levels 2 and 3 disable it, while mode 1 is disabled only at exactly level 1.
            val streamType = getCameraInfo()?.cameraInfoEx?.videoLevel ?: 0
            addOptionView(R.string.kQuality1) {
                qualityController?.applyStreamMode(2, false)
            }.isEnabled = streamType < 2
            addOptionView(R.string.kQuality3) {
                qualityController?.applyStreamMode(1, false)
            }.isEnabled = streamType != 1
            addOptionView(R.string.kQualityCustom) {
                presenter.getStreamConfig(getCameraInfo()!!)
            }
        } else {
            // Only levels for which getVideoQuality is non-null get a row, listed from 3 down to
            // 0. Super is disabled at level 3 or higher; the others are disabled only when they
            // equal the current level. For example, at level 2 the high row is disabled and the
            // other three stay enabled.
            val streamType = getCameraInfo()?.cameraInfoEx?.videoLevel ?: 0
            //显示所有分辨率
            if (getCameraInfo()?.cameraInfoEx?.getVideoQuality(3) != null) {
                addOptionView(R.string.super_definition) {
                    qualityController?.applyStreamMode(3, false)
                }.isEnabled = streamType < 3
            }
            if (getCameraInfo()?.cameraInfoEx?.getVideoQuality(2) != null) {
                addOptionView(R.string.high_definition) {
                    YsLog.log(AppBtnEvent(110046))
                    qualityController?.applyStreamMode(2, false)
                }.isEnabled = streamType != 2
            }
            if (getCameraInfo()?.cameraInfoEx?.getVideoQuality(1) != null) {
                addOptionView(R.string.standard_definition) {
                    YsLog.log(AppBtnEvent(110048))
                    qualityController?.applyStreamMode(1, false)
                }.isEnabled = streamType != 1
            }
            if (getCameraInfo()?.cameraInfoEx?.getVideoQuality(0) != null) {
                addOptionView(R.string.fluency_definition) {
                    YsLog.log(AppBtnEvent(110047))
                    qualityController?.applyStreamMode(0, false)
                }.isEnabled = streamType != 0
            }
        }
        // Registers this page as a callback in two places, with the component's callbacks list and
        // with the controller, after the options exist.
        callbacks.add(this)
        controller?.addCallback(this)
        closeButton?.setOnClickListener(this)
    }

    override fun showCustomQualityPage() {
        // Handed to the custom page: it applies the picked compression and closes this whole
        // dialog, not just the custom page.
        val callback: (ShowChannelCompress) -> Unit = {
            qualityController?.setChannelCompress(it)
            dismiss()
        }

        val fragment: QualityCustomFragment = if ((resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            QualityCustomLandscapeFragment()
        } else {
            QualityCustomPortraitFragment()
        }
        // commit() is asynchronous, so the camera info and showBothStreams are pushed later in a
        // posted runnable rather than straight after this line.
        childFragmentManager.beginTransaction().add(R.id.custom_layout, fragment).commit()
        fragment.callback = callback

        (optionContainer as? View)?.visibility = View.INVISIBLE
        handler.post {
            fragment.updateCameraInfo(getCameraInfo())
            // Both streams are shown only when the window count is at most
            // maxMainStreamWindowCount; a missing layout counts as 0 windows, so it shows both.
            fragment.showBothStreams =
                (pageComponent?.livePlayLayout?.windowCount ?: 0) <= QualityComponent.maxMainStreamWindowCount
        }
    }

    /**
     * Builds a single-line row with text size taken from the f6 dimension in pixels and 20dp top
     * and bottom margins. In landscape a tap logs an extra event before running onClick. The view
     * is returned so that callers can set isEnabled.
     */
    protected open fun addOptionView(title: Int, onClick: (View) -> Unit): TextView {
        val tv = TextView(activity)
        tv.isSingleLine = true
        tv.setText(title)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.f6))
        tv.setOnClickListener {
            if ((resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                YsLog.log(AppBtnEvent(110021))
            }
            onClick(it)
        }
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.topMargin = Utils.dpToPx(context, 20f)
        layoutParams.bottomMargin = Utils.dpToPx(context, 20f)
        optionContainer.addView(tv, layoutParams)
        return tv
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views so that none from the destroyed hierarchy are reused when the view is
        // recreated.
        clearViewCache()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.close_button -> {
                dismiss()
            }
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Returns the cached view if present, otherwise searches the fragment's root view. Null is
     * returned, and nothing is cached, when the root view does not exist yet or the id is not
     * found.
     */
    fun <E : View> getCachedViewById(id: Int): E? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = this.view?.findViewById(id) ?: return null
            viewCache!![id] = view
        }
        return view as? E
    }

    override fun clearViewCache() {
        super.clearViewCache()
        viewCache?.clear()
    }
}
