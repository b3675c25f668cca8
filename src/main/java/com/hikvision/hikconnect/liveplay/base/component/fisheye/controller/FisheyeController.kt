/*
 * Drives fisheye correction on the fecMediaPlayer for one camera. viewMode -1 is the plain view;
 * any other value shows the camera, opens corrected play with fecType, and for modes 0, 4 and 5
 * sets the layout ratio to 1 while playing. Once play starts it registers a play callback and a
 * surface listener: loading and surface changes bind surface index 0 to the play texture at the
 * play view's size, success reopens corrected play, and stop hides the camera and page. Mode,
 * pause and resume events are passed on to every registered callback as FisheyeControllerCallback.
 */
package com.hikvision.hikconnect.liveplay.base.component.fisheye.controller

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.zoom.controller.ZoomController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.controller.LivePlayControllerCallback
import com.hikvision.hikconnect.liveplay.base.page.WindowModeLayoutManager
import com.hikvision.hikconnect.liveplay.common.ComponentKey

class FisheyeController(livePlayController: ILivePlayController) : ComponentController(livePlayController),
    FisheyeControllerCallback, ILivePlayController.OnSurfaceChangeListener {

    /**
     * Main-looper handler for the 20 ms delayed open and close calls in the viewMode setter.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Read on each access, so it is null whenever realPlayerManager or its fecMediaPlayer is, and
     * every player call then does nothing.
     */
    private val player get() = realPlayerManager?.fecMediaPlayer

    /**
     * Null when the layout manager is not a WindowModeLayoutManager, and ratio changes are then
     * skipped.
     */
    private val windowModeLayoutManager get() = component?.livePlayLayout?.layoutManager as? WindowModeLayoutManager

    // modes 0, 5 and 4 use a 1:1 window ratio, otherwise the ratio goes back to 0.75
    var viewMode = -1
        set(value) {
            // Setting the current mode again returns here, so no repeated open or close is posted.
            if (field == value) return
            // The old mode is tested before the field changes, so going from 4 to 5 while playing
            // sets the ratio to 0.75 and then back to 1.
            if (field == 0 || field == 5 || field == 4) {
                windowModeLayoutManager?.customRatio = 0.75f
            }
            field = value
            if (value == -1) {
                component?.hideCamera(cameraInfo)
                // The lambda reads player when it runs, 20 ms later.
                mainHandler.postDelayed({
                    player?.closeFECPlay()
                }, 20)
            } else {
                component?.showCamera(cameraInfo)
                if (value == 0 || value == 5 || value == 4) {
                    if (livePlayController.isPlaying())
                        windowModeLayoutManager?.customRatio = 1f
                }
                // viewMode and fecType are read when the lambda runs, so a change made within
                // those 20 ms is the one that gets opened.
                mainHandler.postDelayed({
                    player?.openFECPlay(viewMode, fecType)
                }, 20)
            }

            // Listeners hear of the new mode after the open or close is posted but before it runs.
            onModeChanged(value)
        }
    var fecType = 3
        set(value) {
            if (field == value) return
            field = value
            // A new correction type reopens the play at once with the current view mode, with no
            // delay, unless the plain view is selected.
            if (viewMode != -1) {
                player?.openFECPlay(viewMode, fecType)
            }
        }

    /**
     * Set to true by onRelease and to false by onRefresh, and no other code shown here writes it.
     */
    var resumed = false
        private set

    public override fun onPlayStart() {
        super.onPlayStart()

        setCallback(object : LivePlayControllerCallback {
            override fun onPlayLoading() {
                // Binds surface index 0 to the play controller's texture, sized to playView, or 0
                // by 0 when there is no view.
                player?.setFECPlayerViewEx(0, livePlayController.surfaceTexture)
                setSurfaceSize(0,
                    livePlayController.playView?.width ?: 0,
                    livePlayController.playView?.height ?: 0)
            }

            override fun onPlaySuccess() {
                onPlayResumed()
            }

            override fun onPlayStop() {
                this@FisheyeController.onPlayPaused()
            }
        })
        // Added on each play start, and clearCallback removes it again.
        livePlayController.addSurfaceChangeListener(this)
    }

    override fun clearCallback() {
        super.clearCallback()
        livePlayController.removeSurfaceChangeListener(this)
    }

    public override fun onRelease() {
        super.onRelease()
        resumed = true

        // On release, the ZOOM controller that getComponent returns is reset, and nothing happens
        // when it returns null.
        val zoom = getComponent(ComponentKey.ZOOM) as ZoomController?
        zoom?.reset()
    }

    public override fun onRefresh() {
        super.onRefresh()
        resumed = false
    }

    fun setSurfaceTexture(index: Int, surfaceTexture: SurfaceTexture?) {
        player?.setFECPlayerViewEx(index, surfaceTexture)
        // Clearing index 0 rebinds it to the play controller's texture at the play view's size, so
        // index 0 is not left unbound.
        if (index == 0 && surfaceTexture == null) {
            player?.setFECPlayerViewEx(0, livePlayController.surfaceTexture)
            setSurfaceSize(0,
                livePlayController.playView?.width ?: 0,
                livePlayController.playView?.height ?: 0)
        }
    }

    fun setSurfaceSize(index: Int, width: Int, height: Int) {
        player?.setFECSurfaceSize(index, width, height)
    }

    override fun onSurfaceTextureChanged(oldSurfaceTexture: SurfaceTexture?, surfaceTexture: SurfaceTexture?) {
        // Returns without change when there is no camera or the camera does not support fisheye.
        val info = cameraInfo ?: return
        if (!info.isSupportFishEye()) return

        // Any old binding on index 0 is cleared before the new texture is bound and resized.
        if (oldSurfaceTexture != null) {
            realPlayerManager?.fecMediaPlayer?.setFECPlayerViewEx(0, null)
        }
        player?.setFECPlayerViewEx(0, surfaceTexture)
        setSurfaceSize(0,
            livePlayController.playView?.width ?: 0,
            livePlayController.playView?.height ?: 0)
    }

    fun onTouchScale(index: Int, scaleFactor: Float) {
        // Any mode outside 4, 5, 0, 8 and 9, including -1, drops the scale gesture.
        if (viewMode !in intArrayOf(4, 5, 0, 8, 9)) return

        player?.onFECTouchScale(index, scaleFactor, 8f)
    }

    fun onTouchDown(index: Int, x: Float, y: Float) {
        // Touch down is dropped in the plain view.
        if (viewMode != -1) {
            player?.onFECTouchDown(index, x, y)
        }
    }

    fun onTouchMove(index: Int, x: Float, y: Float) {
        // Unlike touch down, moves are passed on in every mode, including -1.
        player?.onFECTouchMove(index, x, y)
    }

    override fun onPlayResumed() {
        // Unlike the viewMode setter, this opens corrected play at once and sets ratio 1 for modes
        // 0, 4 and 5 without checking isPlaying.
        if (viewMode != -1) {
            component?.showCamera(cameraInfo)
            if (viewMode == 0 || viewMode == 5 || viewMode == 4) {
                windowModeLayoutManager?.customRatio = 1f
            }
            realPlayerManager?.fecMediaPlayer?.openFECPlay(viewMode, fecType)
        }
        callbacks.forEach { (it as FisheyeControllerCallback).onPlayResumed() }
    }

    override fun onPlayPaused() {
        // Runs on play stop. It restores ratio 0.75 for modes 0, 4 and 5 but keeps viewMode, so
        // onPlayResumed reopens the same mode.
        component?.hideCamera(cameraInfo)
        if (viewMode == 0 || viewMode == 5 || viewMode == 4) {
            windowModeLayoutManager?.customRatio = 0.75f
        }
        (component as PageComponent?)?.hidePage(cameraInfo)
        callbacks.forEach { (it as FisheyeControllerCallback).onPlayPaused() }
    }

    override fun onModeChanged(viewMode: Int) {
        callbacks.forEach { (it as FisheyeControllerCallback).onModeChanged(viewMode) }
    }

    public override fun handleMessage(what: Int, message: Message): Boolean {
        // Returning false leaves every message unhandled here.
        return false
    }

    companion object
}
