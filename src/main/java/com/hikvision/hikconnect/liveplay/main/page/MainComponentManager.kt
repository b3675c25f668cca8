/*
 * Assembles the main live-play page from its components and ties their operation buttons to the
 * fragment's operation bar. When a component that implements IMainComponent is bound, its button
 * views are created, given ids, tags and a debounced click handler, and added to the bar. Camera
 * info changes, configuration changes, window mode changes, start and pause all lead to
 * refreshOperationButtons so each button recomputes its state. The operation bar is shown or
 * hidden as camera info moves from or to null. Two helpers show or hide page components depending
 * on orientation.
 */
package com.hikvision.hikconnect.liveplay.main.page

import android.content.res.Configuration
import android.os.SystemClock
import android.view.View
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.evaluate.EvaluateComponent
import com.hikvision.hikconnect.liveplay.base.component.fullscreen.FullscreenComponent
import com.hikvision.hikconnect.liveplay.base.component.limit.LimitComponent
import com.hikvision.hikconnect.liveplay.base.component.pagination.PaginationComponent
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.ComponentManager
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.main.component.IMainComponent
import com.hikvision.hikconnect.liveplay.main.component.IMainPageComponent
import com.hikvision.hikconnect.liveplay.main.component.IOperationButton
import com.hikvision.hikconnect.liveplay.main.component.activedefense.MainActiveDefenseComponent
import com.hikvision.hikconnect.liveplay.main.component.alarm.MainAlarmComponent
import com.hikvision.hikconnect.liveplay.main.component.capture.MainCaptureComponent
import com.hikvision.hikconnect.liveplay.main.component.fisheye.MainFisheyeComponent
import com.hikvision.hikconnect.liveplay.main.component.intercom.MainIntercomComponent
import com.hikvision.hikconnect.liveplay.main.component.light.MainLightComponent
import com.hikvision.hikconnect.liveplay.main.component.lock.MainLockComponent
import com.hikvision.hikconnect.liveplay.main.component.mirror.MainMirrorComponent
import com.hikvision.hikconnect.liveplay.main.component.noisecancelling.MainNoiseCancellingComponent
import com.hikvision.hikconnect.liveplay.main.component.playbutton.PlayButtonComponent
import com.hikvision.hikconnect.liveplay.main.component.ptz.MainPtzComponent
import com.hikvision.hikconnect.liveplay.main.component.quality.MainQualityComponent
import com.hikvision.hikconnect.liveplay.main.component.record.MainRecordComponent
import com.hikvision.hikconnect.liveplay.main.component.recovery.MainRecoveryRecentLiveComponent
import com.hikvision.hikconnect.liveplay.main.component.supplementlight.MainSupplementLightComponent
import com.hikvision.hikconnect.liveplay.main.component.title.TitleComponent
import com.hikvision.hikconnect.liveplay.main.component.traffic.MainTrafficComponent
import com.hikvision.hikconnect.liveplay.main.component.windowmode.WindowModeComponent
import com.hikvision.hikconnect.liveplay.main.component.zoom.MainZoomComponent

class MainComponentManager(fragment: MainLivePlayFragment) : ComponentManager(fragment) {

    private val mainFragment = fragment

    /**
     * Elapsed-realtime milliseconds of the last handled click on any operation button; there is
     * one value for all buttons, so a click on one button also blocks every other button for 150
     * ms.
     */
    private var lastClickTime = 0L

    init {
      // Which of these components get operation buttons is decided in bindComponent by the
      // IMainComponent check.
      addComponents(
          WindowModeComponent(fragment),
          PaginationComponent(fragment),
          TitleComponent(fragment),
          MainTrafficComponent(fragment),
          MainLockComponent(fragment),
          MainActiveDefenseComponent(fragment),
          MainLightComponent(fragment),
          MainQualityComponent(fragment),
          MainIntercomComponent(fragment),
          MainZoomComponent(fragment),
          MainCaptureComponent(fragment),
          MainRecordComponent(fragment),
          MainPtzComponent(fragment),
          PlayButtonComponent(fragment),
          MainAlarmComponent(fragment),
          MainFisheyeComponent(fragment),
          MainMirrorComponent(fragment),
          MainRecoveryRecentLiveComponent(fragment),
          FullscreenComponent(fragment),
          LimitComponent(fragment),
          EvaluateComponent(fragment),
          MainNoiseCancellingComponent(fragment),
          MainSupplementLightComponent(fragment)
      )
  }

  override fun setCameraInfoValue(info: LivePlayDeviceCameraInfo?) {
    // Compared with != (equals), so setting an equal info does nothing: no refresh and no change
    // to the bar.
    if (super.getCameraInfoValue() != info) {
      // Read before the super call overwrites it, to detect a move from null; for example null ->
      // A shows the bar, A -> null hides it, A -> B only refreshes the buttons.
      val lastInfo = super.getCameraInfoValue()
      super.setCameraInfoValue(info)
      refreshOperationButtons()
      if (info == null) {
         mainFragment.hideOperationBar()
      }
      if (lastInfo == null) {
        mainFragment.showOperationBar()
      }
    }
  }

  override fun getCameraInfoValue(): LivePlayDeviceCameraInfo? {
      return super.getCameraInfoValue()
  }

  override fun bindComponent(component: Component) {
      super.bindComponent(component)
      // With no attached context (null), no button views are created for the component, though
      // super.bindComponent has still run.
      val context = mainFragment.context
      if (context != null && component is IMainComponent) {
          val operationButton = component.getOperationButton() as IOperationButton<View>?
          operationButton?.apply {
              // One view per position from 0 to getButtonCount() - 1; a count of 0 adds nothing,
              // but refreshButtons still runs.
              for (i in 0 until getButtonCount()) {
                  val view = createButton(context, i)
                  // The id comes from getOperationId(position); ZoomOperationButton returns the
                  // same id for every position.
                  view.id = getOperationId(i)
                  view.setOnClickListener(object : View.OnClickListener {
                      override fun onClick(v: View?) {
                          // ignore clicks that follow the previous one too quickly
                          if (SystemClock.elapsedRealtime() - lastClickTime < 150) {
                              return
                          }

                          // Camera info is read at click time, not at bind time, and may be null.
                          onButtonClick(i, view, this@MainComponentManager.getCameraInfoValue())
                          // Stamped only after a handled click, once onButtonClick returns; with
                          // clicks at 1000 ms and 1100 ms, the second is dropped (100 < 150) and
                          // does not move the window, so a third at 1160 ms is handled.
                          lastClickTime = SystemClock.elapsedRealtime()
                      }
                  })
                  view.setTag(R.id.tag_key_path, component::class.simpleName)
                  mainFragment.operationBar.addView(view)
              }
              // Sets the initial button states once all views of this component are in the bar.
              refreshButtons()
          }
      }
  }

  override fun onStart() {
      super.onStart()
      // started is checked after super.onStart(), so this refresh runs only if the base class
      // has not marked the manager as started.
      if (!started) {
        refreshOperationButtons()
      }
  }

  override fun handleConfigurationChanged(config: Configuration) {
      super.handleConfigurationChanged(config)
      // Each of these overrides lets the base class handle the event first and then refreshes
      // every operation button.
      refreshOperationButtons()
  }

  override fun setWindowMode(mode: WindowMode) {
      super.setWindowMode(mode)
      // ZoomOperationButton, for one, enables itself only in WindowMode.ONE, so a mode change must
      // refresh it.
      refreshOperationButtons()
  }

  override fun pause() {
      super.pause()
      refreshOperationButtons()
  }

    /**
     * For each component that is both IMainPageComponent and PageComponent, calls displayComponent
     * when the device is in landscape and the page is visible, or when it is not in landscape and
     * the page is a landscape page; other components are left alone.
     */
    fun updateLandscapeComponents() {
        if (components.isEmpty()) {
            return
        }

        components.forEach {
            if (it is IMainPageComponent && it is PageComponent) {
                // requireContext throws IllegalStateException if the fragment is not attached, so
                // call this only while it is.
                if ((mainFragment.requireContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && it.isPageVisible())
                        || mainFragment.requireContext().resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE && it.isPageLandscape()) {
                    PageComponent.displayComponent(it)
                }
            }
        }
    }

    /**
     * Uses the same selection test as updateLandscapeComponents, but matching components are
     * hidden with hideComponent instead of displayed.
     */
    fun updatePortraitComponents() {
        if (components.isEmpty()) {
            return
        }

        components.forEach {
            if (it is IMainPageComponent && it is PageComponent) {
                if ((mainFragment.requireContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && it.isPageVisible())
                        || mainFragment.requireContext().resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE && it.isPageLandscape()) {
                    PageComponent.hideComponent(it)
                }
            }
        }
    }

    /**
     * Asks each IMainComponent's button to refresh; a component whose getOperationButton returns
     * null is skipped.
     */
    fun refreshOperationButtons() {
        components.forEach {
            if (it is IMainComponent) {
                it.getOperationButton()?.refreshButtons()
            }
        }
    }

}
