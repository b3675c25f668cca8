/*
 * Builds the entrance live page's component set and wires button components into the fragment's
 * layout. The init block registers the components and adds the fullscreen bar only when
 * Constant.FLAG_ENABLED is true. bindComponent then swaps each placeholder view for a created
 * button, with one shared 150 ms debounce. hidePageComponents and showPageComponents walk the
 * entrance page components, filter them by orientation, and pass them to
 * PageComponent.displayComponent and hideComponent respectively. Configuration changes are
 * forwarded to the components that listen for them.
 */
package com.hikvision.hikconnect.liveplay.entrance.page

import android.content.res.Configuration
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.evaluate.EvaluateComponent
import com.hikvision.hikconnect.liveplay.base.component.zoom.ZoomComponent
import com.hikvision.hikconnect.liveplay.base.page.ComponentManager
import com.hikvision.hikconnect.liveplay.entrance.component.IEntranceButtonComponent
import com.hikvision.hikconnect.liveplay.entrance.component.IEntrancePageComponent
import com.hikvision.hikconnect.liveplay.entrance.component.capture.component.EntranceCaptureComponent
import com.hikvision.hikconnect.liveplay.entrance.component.fullscreen.component.EntranceFullscreenComponent
import com.hikvision.hikconnect.liveplay.entrance.component.intercom.component.EntranceIntercomComponent
import com.hikvision.hikconnect.liveplay.entrance.component.operatebar.component.OperateBarComponent
import com.hikvision.hikconnect.liveplay.entrance.component.play.component.EntrancePlayComponent
import com.hikvision.hikconnect.liveplay.entrance.component.record.component.EntranceRecordComponent
import com.hikvision.hikconnect.liveplay.entrance.component.title.component.EntranceTitleComponent
import com.hikvision.hikconnect.liveplay.fullscreen.component.IOperationButton
import com.hikvision.hikconnect.liveplay.ring.component.IConfigChangeListener
import com.hikvision.hikconnect.sdk.constant.Constant

class EntranceComponentManager(entranceLivePlayFragment: EntranceLivePlayFragment) :
    ComponentManager(entranceLivePlayFragment) {


    /**
     * Elapsed-realtime of the last accepted click. Every button this manager binds shares it, so
     * one debounce window covers all of them.
     */
    private var lastClickTime = 0L

    private val entranceLivePlayFragment = entranceLivePlayFragment

    init {
        addComponents(
            OperateBarComponent(entranceLivePlayFragment),/*操作栏组件*/
            EntrancePlayComponent(entranceLivePlayFragment),/*播放组件*/
            EntranceRecordComponent(entranceLivePlayFragment),/*录像组件*/
            EntranceIntercomComponent(entranceLivePlayFragment),/*对讲组件*/
            EntranceCaptureComponent(entranceLivePlayFragment),/*抓图组件*/
            EntranceTitleComponent(entranceLivePlayFragment),/*标题组件*/
            EvaluateComponent(entranceLivePlayFragment), /*评分组件*/
            ZoomComponent(entranceLivePlayFragment) /*数字缩放组件*/
        )
        // Under the flag the fullscreen control bar is added, and EntranceTitleComponent then
        // supplies no landscape page.
        if (Constant.FLAG_ENABLED){
            addComponents(
                EntranceFullscreenComponent(entranceLivePlayFragment) /*全屏控制条*/
            )
        }
    }

    override fun bindComponent(component: Component) {
        super.bindComponent(component)
        // Button wiring needs a context to create views. Without one, or for components that are
        // not button components, only the base binding runs.
        if (entranceLivePlayFragment.context != null && component is IEntranceButtonComponent){
            (component.getOperationButton() as IOperationButton<View>?)?.apply {
                // 处理按钮点击事件
                for (i in 0 until getButtonCount()) {
                    // Creates button i, which then replaces the placeholder with id getButtonId(i)
                    // in the fragment view.
                    val buttonView = createButton(entranceLivePlayFragment.context!!, i)
                    val buttonIndex = i
                    buttonView.setOnClickListener {
                        // 判断是否超过防抖动时间
                        if (SystemClock.elapsedRealtime() - lastClickTime >= 150L) {
                            // The button is updated and the debounce clock restarted only when
                            // camera info is available. Otherwise the click changes nothing and
                            // the next click is not delayed.
                            getCameraInfoValue()?.apply {
                                updateButton(buttonIndex, buttonView, this)
                                lastClickTime = SystemClock.elapsedRealtime()
                            }
                        }
                    }
                    buttonView.setTag(R.id.tag_key_path, component::class.simpleName)
                    val id = getButtonId(i)
                    // If the fragment has no view yet, or no placeholder with that id, the created
                    // button is never attached. Otherwise it takes the placeholder's layout params
                    // and its position in the same parent, so the layout order is kept.
                    entranceLivePlayFragment.view?.findViewById<View>(id)?.apply {
                        buttonView.layoutParams = layoutParams
                        val parent = parent as ViewGroup
                        val index = parent.indexOfChild(this)
                        parent.removeView(this)
                        parent.addView(buttonView, index)
                    }
                }
                // Refreshes all buttons once, after every placeholder has been swapped.
                refreshAll()
            }
        }
    }

    /**
     * 隐藏所有组件
     */
    fun hidePageComponents(){
        if (components.isNotEmpty()){
            components.forEach {
                if (it is IEntrancePageComponent && it is PageComponent){
                    // Landscape uses isPageEnabled and other orientations use isPageVisible to
                    // decide whether a component takes part. requireContext throws when the
                    // fragment is detached.
                    val orientationEnabled = if (entranceLivePlayFragment.requireContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
                        it.isPageEnabled()
                    } else{
                        it.isPageVisible()
                    }
                    if (orientationEnabled){
                        PageComponent.displayComponent(it)
                    }
                }
            }
        }
    }

    /**
     * 显示所有组件
     */
    fun showPageComponents(){
        if (components.isNotEmpty()){
            components.forEach {
                if (it is IEntrancePageComponent && it is PageComponent){
                    val orientationEnabled = if (entranceLivePlayFragment.requireContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
                        it.isPageEnabled()
                    } else{
                        it.isPageVisible()
                    }
                    if (orientationEnabled){
                        // Uses the same orientation filter as hidePageComponents, but calls
                        // PageComponent.hideComponent.
                        PageComponent.hideComponent(it)
                    }
                }
            }
        }
    }

    override fun handleConfigurationChanged(newConfig: Configuration) {
        // The base handling runs first. Then each component implementing IConfigChangeListener
        // gets the new configuration, in registration order.
        super.handleConfigurationChanged(newConfig)
        components.forEach {
            if (it is IConfigChangeListener){
                it.onConfigurationChanged(newConfig)
            }
        }
    }

}
