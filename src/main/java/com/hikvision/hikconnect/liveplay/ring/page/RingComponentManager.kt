/*
 * Registers the fixed set of ring-call components on a RingLivePlayFragment and extends the base
 * manager's binding and configuration handling for them. When a component offers operation
 * buttons, binding builds the image buttons of each RingOperationButton once. It wires their
 * clicks to a keyguard-dismissing action that needs the current camera info, and swaps them into
 * the fragment layout. Configuration changes go to components that listen for them, and every
 * operation button is refreshed. notifyRadioChanged is a separate entry point that passes a radio
 * change on to listening components.
 */
package com.hikvision.hikconnect.liveplay.ring.page

import android.content.res.Configuration
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.evaluate.EvaluateComponent
import com.hikvision.hikconnect.liveplay.base.component.limit.LimitComponent
import com.hikvision.hikconnect.liveplay.base.page.ComponentManager
import com.hikvision.hikconnect.liveplay.fullscreen.component.zoom.RingZoomComponent
import com.hikvision.hikconnect.liveplay.ring.component.IConfigChangeListener
import com.hikvision.hikconnect.liveplay.ring.component.IOperateButtonComponent
import com.hikvision.hikconnect.liveplay.ring.component.IRadioChangeListener
import com.hikvision.hikconnect.liveplay.ring.component.RingOperationButton
import com.hikvision.hikconnect.liveplay.ring.component.answer.RingAnswerComponent
import com.hikvision.hikconnect.liveplay.ring.component.countdown.RingCountDownComponent
import com.hikvision.hikconnect.liveplay.ring.component.fixratio.FixPlayerRatioComponent
import com.hikvision.hikconnect.liveplay.ring.component.fullscreen.RingFullscreenComponent
import com.hikvision.hikconnect.liveplay.ring.component.hangupbutton.RingHangupComponent
import com.hikvision.hikconnect.liveplay.ring.component.intercom.RingIntercomComponent
import com.hikvision.hikconnect.liveplay.ring.component.lock.RingLockComponent
import com.hikvision.hikconnect.liveplay.ring.component.playbutton.RingPlayComponent
import com.hikvision.hikconnect.liveplay.ring.component.reducefullscreen.ReduceFullscreenComponent
import com.hikvision.hikconnect.liveplay.ring.component.refusebutton.RingRefuseComponent
import com.hikvision.hikconnect.liveplay.ring.component.soundbutton.RingSoundComponent
import com.hikvision.hikconnect.liveplay.ring.component.title.RingTitleComponent
import com.hikvision.hikconnect.sdk.util.LogUtil

class RingComponentManager(fragment: RingLivePlayFragment)
    : ComponentManager(fragment) {

    init {
        // All fifteen components are built with the same fragment; the portrait and landscape
        // buttons some of them expose are handled later in bindComponent.
        addComponents(
                RingTitleComponent(fragment),
                RingZoomComponent(fragment),
                RingFullscreenComponent(fragment),
                RingPlayComponent(fragment),
                RingSoundComponent(fragment),
                RingAnswerComponent(fragment),
                RingIntercomComponent(fragment),
                RingRefuseComponent(fragment),
                RingHangupComponent(fragment),
                RingLockComponent(fragment),
                ReduceFullscreenComponent(fragment),
                RingCountDownComponent(fragment),
                LimitComponent(fragment),
                EvaluateComponent(fragment),
                FixPlayerRatioComponent(fragment)
        )
    }

    override fun bindComponent(component: Component) {
        super.bindComponent(component)
        // Stops after the base binding when the fragment has no context yet, since creating
        // buttons needs one; the non-null assertion in bindOperationButton relies on this check.
        fragment.context ?: return
        // Only components that expose operation buttons get the extra binding below.
        if (component !is IOperateButtonComponent) return
        (component.portraitButton as? RingOperationButton)?.let {
            // The active flag makes binding idempotent: a button object that is already bound
            // keeps its views and is not rebuilt if the component is bound again.
            if (!it.active) {
                bindOperationButton(component, it)
            }
        }
        (component.landButton as? RingOperationButton)?.let {
            if (!it.active) {
                bindOperationButton(component, it)
            }
        }

    }


    /**
     * Builds getButtonCount() image buttons and puts each one in place of the layout view whose id
     * getButtonId returns for that index. For a count of 3, indexes 0, 1 and 2 each get their own
     * button and click handler. createButton must return an ImageButton or the cast throws.
     */
    private fun bindOperationButton(component: IOperateButtonComponent, operationButton: RingOperationButton) {
        val count = operationButton.getButtonCount()
        for (index in 0 until count) {
            val context = fragment.context!!
            val btn = operationButton.createButton(context, index) as ImageButton
            btn.setOnClickListener {
                // Camera info is read at click time, not at bind time, so a click made before it
                // is available only logs and does nothing else.
                getCameraInfoValue()?.let {
                    operationButton.dismissKeyguard(index, btn, it)
                } ?: run {
                    LogUtil.debug("RingComponentManager", "deviceCameraInfo is null component : $component")
                }
            }
            (btn as View).setTag(R.id.tag_key_path, component::class.simpleName)
            (fragment as RingLivePlayFragment).replaceViewWithId(btn, operationButton.getButtonId(index))
        }
        // Marked active before refreshAll, so later bindComponent calls skip this button.
        operationButton.active = true
        operationButton.refreshAll()
    }

    override fun handleConfigurationChanged(config: Configuration) {
        super.handleConfigurationChanged(config)
        // The label lets continue jump straight to the next component.
        component@for (component in components) {
            if (component is IConfigChangeListener) {
                component.onConfigurationChanged(config)
            }
            if (component !is IOperateButtonComponent) continue@component
            // Both orientations are refreshed on every change; unlike bindComponent, this assumes
            // any non-null button is a RingOperationButton.
            component.portraitButton?.let { (it as RingOperationButton).refreshAll() }
            component.landButton?.let { (it as RingOperationButton).refreshAll() }
        }
    }
    /**
     * Forwards a radio change to every component implementing IRadioChangeListener; other
     * components are ignored.
     */
    fun notifyRadioChanged() {
        for (component in components) {
            if (component is IRadioChangeListener) {
                component.onRadioChanged()
            }
        }
    }

}
