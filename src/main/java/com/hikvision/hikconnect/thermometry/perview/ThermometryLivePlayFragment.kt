/*
 * Turns the camera list in its arguments into live play sources and shows them in a
 * ScrollPlayLayout, using the thermometry component manager, a layout manager that never scrolls
 * horizontally, and the no-cover adapter. Instances should come from newInstance so the arguments
 * hold the list. After onResume and after each page change, it waits 100 ms and then marks every
 * PlayView child as playing. The activity looks it up by FRAGMENT_TAG.
 */
package com.hikvision.hikconnect.thermometry.perview

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.page.PlayLayout
import com.hikvision.hikconnect.playui.base.page.ScrollPlayLayout
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import com.hikvision.hikconnect.playui.common.source.LivePlaySource
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.perview.component.ThermometryComponentManager
import org.jetbrains.annotations.Nullable

class ThermometryLivePlayFragment : PlayFragment() {

    /**
     * Main-looper handler for the delayed refreshes; refreshPlayViews checks isAdded because a
     * posted runnable can run after the fragment is detached.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Filled once in onViewCreated; pairs for which fromPair returns null are skipped, so this
     * list can be shorter than the arguments list.
     */
    private val playSources: ArrayList<PlaySource> = ArrayList()

    override fun getPlayLayout(): ScrollPlayLayout {
        // Works only while the view exists; requireView throws before onCreateView and after
        // onDestroyView.
        return requireView().findViewById(R.id.play_layout) as ScrollPlayLayout
    }

    @Nullable
    override fun onCreateView(
        inflater: LayoutInflater,
        @Nullable container: ViewGroup?,
        @Nullable savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.thermometry_live_play_fragment, container, false)
    }

    override fun onViewCreated(
        view: View, @Nullable savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        val deviceCameras: List<SimpleDeviceCameraPair>? =
            bundle?.getParcelableArrayList(BUNDLE_DEVICE_CAMERAS)
        // Null or empty arguments leave playSources empty, so the adapter receives no sources.
        if (!deviceCameras.isNullOrEmpty()) {
            deviceCameras.forEach {
                PlayDeviceCameraInfo.fromPair(it)?.let { cameraInfo ->
                    val liveSource = LivePlaySource()
                    liveSource.cameraInfo = cameraInfo
                    playSources.add(liveSource)
                }
            }
        }
        // init component
        bindComponentManager(ThermometryComponentManager(this))

        // context!! throws if the fragment is not attached.
        val layoutManager = ThermometryWindowModeLayoutManager(context!!)

        // init adapter
        val playAdapter = ThermometryLivePlayAdapter(context!!)

        // Sources are pushed only after initPlayLayout has bound the layout manager and adapter.
        initPlayLayout(layoutManager, playAdapter)
        playAdapter.updateSources(playSources)

        val playLayout = requireView().findViewById<ScrollPlayLayout>(R.id.play_layout)
        // Each page change schedules its own refresh 100 ms later, so quick paging queues several
        // refreshes.
        playLayout.addOnPageChangeListener(object : ScrollPlayLayout.OnPageChangeListener {
            override fun onPageChanged(position: Int) {
                // 延迟刷新播放窗口
                handler.postDelayed({
                    refreshPlayViews()
                }, 100)
            }
        })

        getPlayLayout().canDragChild = false
    }

    override fun onResume() {
        super.onResume()
        // 延迟刷新播放窗口
        handler.postDelayed({
            refreshPlayViews()
        }, 100)
    }

    fun refreshPlayViews() {
        if (!isAdded) return
        // Only current children are visited; non-PlayView children are skipped, and a null
        // playController is ignored.
        for (i in 0 until getPlayLayout().childCount) {
            val childView = getPlayLayout().getChildAt(i)
            if (childView is PlayView) {
                childView.playController?.setPlaying(true)
            }
        }
    }

    companion object {
        const val FRAGMENT_TAG = "ThermometryLivePlayFragment"
        private const val BUNDLE_DEVICE_CAMERAS = "deviceCameras"

        /**
         * The list is stored under BUNDLE_DEVICE_CAMERAS, which onViewCreated reads back.
         */
        fun newInstance(deviceCameras: ArrayList<SimpleDeviceCameraPair>): ThermometryLivePlayFragment {
            val fragment = ThermometryLivePlayFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(BUNDLE_DEVICE_CAMERAS, deviceCameras)
            fragment.arguments = bundle
            return fragment
        }
    }
}
