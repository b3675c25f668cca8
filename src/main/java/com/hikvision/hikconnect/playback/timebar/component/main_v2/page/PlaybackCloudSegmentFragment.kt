/*
 * Watches the current playback source's status. Once the day's search is done in cloud mode, it
 * fetches that day's cloud file list and sorts it by start. The list goes to both the
 * CloudFileProcessor and a new adapter, and the file at the current play time is marked. Time
 * changes reported by others move the mark, while scrolling the row reports times back through
 * followRowScroll. The status observer follows source changes through the page component's
 * listener and is bound to the view lifecycle.
 */
package com.hikvision.hikconnect.playback.timebar.component.main_v2.page

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.timebar.PlaybackFileProvider
import com.hikvision.hikconnect.playback.timebar.component.main_v2.widget.CloudFileProcessor
import com.hikvision.hikconnect.playback.timebar.component.main_v2.widget.CloudSegmentListAdapter
import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.playui.common.PlaybackMode
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.playui.common.source.PlaybackSource
import com.hikvision.hikconnect.sdk.cloud.CloudFile
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The day's cloud recordings as a row of covers: scrolling it reports the start of the first shown
 * recording, and the recording scrolled to is picked when the row stops; the recording at the play
 * time is marked.
 */
class PlaybackCloudSegmentFragment : PlaybackTimeComponentFragment(), Component.PlaySourceChangeListener {

    private lateinit var parent: ComponentFragment

    private val processor = CloudFileProcessor()
    /**
     * Null until the first list arrives; scrolling and marking do nothing before that.
     */
    private var adapter: CloudSegmentListAdapter? = null
    /**
     * Holds the one running list request; a new load disposes the previous one.
     */
    private var loadDisposable: Disposable? = null

    companion object {
        fun newInstance(componentFragment: ComponentFragment) = PlaybackCloudSegmentFragment().apply {
            parent = componentFragment
        }
    }

    override fun getParent(): ComponentFragment = parent

    private val segmentList: RecyclerView
        get() = requireView().findViewById(R.id.segment_list)

    /** Status 3: the day's search is done, so its cloud recordings are listed */
    private val statusObserver = Observer<Int> { status ->
        if (status == 3) loadCloudFiles()
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.playback_cloud_segment_component, container, false)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // A position with no file, for example before any list has loaded, reports no time.
        followRowScroll(segmentList) { position -> adapter?.cloudFiles?.getOrNull(position)?.let { startOf(it) } }
        parent.getPageComponent()?.addPlaySourceChangeListener(this)
        // Attaches the observer to the source already current when the view is built, passing no
        // old source.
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
     * Lists the cloud recordings of the source's day; a source played from the SD card lists none.
     */
    private fun loadCloudFiles() {
        val source = currentPlaybackSource ?: return
        val cameraInfo = source.cameraInfo ?: return
        if (source.playbackMode != PlaybackMode.PLAY_BACK_FROM_CLOUD) return
        // Only the calendar day of the source's start time is sent, formatted as yyyy-MM-dd with
        // Locale.US.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(source.startTime.time)
        loadDisposable?.dispose()
        loadDisposable = PlaybackFileProvider.getCloudFileList(
            cameraInfo.deviceInfo.deviceSerial, cameraInfo.cameraInfoEx.channelNo, date
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ files ->
                if (view == null || activity == null) return@subscribe
                // oldest first, as the time line runs
                val sorted = files.sortedBy { it.startTime }
                // Files starting at 10:00 and 08:00 come out as 08:00 then 10:00. The processor's
                // copy is replaced, not appended to, so its indices match the adapter's rows.
                processor.helper.data.clear()
                processor.helper.data.files.addAll(sorted)
                // A new adapter is built for each load; the last argument is true in every
                // orientation except landscape.
                adapter = CloudSegmentListAdapter(
                    source, sorted, requireActivity(),
                    resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
                )
                segmentList.adapter = adapter
                // Without a play time, nothing is marked.
                source.getPlayTime()?.let { markFileAt(it) }
            }, {
                // no list: the row stays empty
            })
    }

    override fun onTimeChanged(calendar: Calendar, caller: Any) {
        // Ignored while the user drags the row and for times this fragment reported itself, so the
        // row neither jumps under the finger nor echoes its own scroll.
        if (!dragging && caller !== this) {
            markFileAt(calendar)
        }
    }

    /**
     * Marks the recording at the given time and scrolls it into view.
     */
    private fun markFileAt(calendar: Calendar) {
        val adapter = adapter ?: return
        val index = processor.indexOfFile(processor.findFileAtTime(calendar.timeInMillis))
        // An index of -1, meaning no file at that time, leaves the selection and scroll as they
        // were.
        if (index >= 0) {
            adapter.setSelectedPosition(index)
            segmentList.scrollToPosition(index)
        }
    }

    private fun startOf(file: CloudFile): Calendar {
        return Calendar.getInstance().apply { timeInMillis = file.startTime }
    }

    override fun onDestroyView() {
        // Stops a pending request so its result never reaches a destroyed view.
        loadDisposable?.dispose()
        currentPlaybackSource?.statusLiveData?.removeObserver(statusObserver)
        parent.getPageComponent()?.removePlaySourceChangeListener(this)
        super.onDestroyView()
    }
}
