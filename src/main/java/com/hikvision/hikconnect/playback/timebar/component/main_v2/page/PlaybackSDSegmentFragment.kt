/*
 * Rebuilds the segment list from the source's file search each time the source's status changes.
 * Status 3 lists the found files; any other status, or an empty result, shows one placeholder row.
 * files and the adapter rows share positions, which the scroll callback and onTimeChanged rely on.
 * The status observer moves with the play source through the page component's listener and is
 * bound to the view lifecycle.
 */
package com.hikvision.hikconnect.playback.timebar.component.main_v2.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.timebar.component.main_v2.widget.PlaybackSDSegmentAdapter
import com.hikvision.hikconnect.playback.timebar.component.main_v2.widget.emptyMessage
import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.playui.common.source.PlaybackSource
import com.ys.ezplayer.remoteplayback.RemotePlayBackFile
import java.util.Calendar

/**
 * The day's recordings on the device's storage as a row of segments, one per recording the
 * source's search found; scrolling the row to a segment picks its start.
 */
class PlaybackSDSegmentFragment : PlaybackTimeComponentFragment(), Component.PlaySourceChangeListener {

    private lateinit var parent: ComponentFragment

    /**
     * Created once per fragment, so the same adapter is set again on each new view and keeps its
     * rows.
     */
    private val adapter = PlaybackSDSegmentAdapter()
    /**
     * In the same order as the adapter rows when non-empty; empty while the placeholder is shown.
     */
    private var files: List<RemotePlayBackFile> = emptyList()

    companion object {
        fun newInstance(componentFragment: ComponentFragment) = PlaybackSDSegmentFragment().apply {
            parent = componentFragment
        }
    }

    override fun getParent(): ComponentFragment = parent

    private val segmentList: RecyclerView
        get() = requireView().findViewById(R.id.segment_list)

    /** Status 3: the search found the day's recordings; other states list a placeholder only */
    private val statusObserver = Observer<Int> { status ->
        if (view == null) return@Observer
        // Any status but 3 empties files, so old segments disappear as soon as the status leaves
        // 3.
        files = if (status == 3) currentPlaybackSource?.fileSearch?.getFileList().orEmpty() else emptyList()
        adapter.messageList.clear()
        if (files.isEmpty()) {
            // With the placeholder at row 0 and files empty, scrolling to it reports no time.
            adapter.messageList.add(emptyMessage)
        } else {
            files.forEach {
                adapter.messageList.add(
                    PlaybackSDSegmentAdapter.MessageUiData(
                        title = "", imageUri = null, needDecrypt = false, extra = null, extraData = it
                    )
                )
            }
        }
        // The whole list is redrawn because rows may have been added or removed.
        adapter.notifyDataSetChanged()
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.playback_sd_segment_component, container, false)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        segmentList.adapter = adapter
        // The start is cloned so the receiver can change it without moving the file's own start.
        followRowScroll(segmentList) { position -> files.getOrNull(position)?.let { it.startTime.clone() as Calendar } }
        parent.getPageComponent()?.addPlaySourceChangeListener(this)
        onPlaySourceChanged(null, currentPlaybackSource)
    }

    override fun onPlaySourceChanged(oldSource: PlaySource?, newSource: PlaySource?) {
        (oldSource as? PlaybackSource)?.statusLiveData?.removeObserver(statusObserver)
        // Without a view there is no viewLifecycleOwner to observe with, so only the removal from
        // the old source is done.
        if (view == null) return
        (newSource as? PlaybackSource)?.statusLiveData?.observe(viewLifecycleOwner, statusObserver)
    }

    /**
     * Scrolls the segment that holds the play time into view.
     */
    override fun onTimeChanged(calendar: Calendar, caller: Any) {
        if (dragging || caller === this || view == null) return
        // Both ends are inclusive: with segments 08:00–09:00 and 09:00–10:00, a time of 09:00
        // picks the first one. A time in a gap matches none, and the row stays where it is.
        val index = files.indexOfFirst {
            calendar.timeInMillis >= it.startTime.timeInMillis && calendar.timeInMillis <= it.stopTime.timeInMillis
        }
        if (index >= 0) segmentList.scrollToPosition(index)
    }

    override fun onDestroyView() {
        currentPlaybackSource?.statusLiveData?.removeObserver(statusObserver)
        parent.getPageComponent()?.removePlaySourceChangeListener(this)
        super.onDestroyView()
    }
}
