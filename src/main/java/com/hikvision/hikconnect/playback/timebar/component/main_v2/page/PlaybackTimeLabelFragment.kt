/*
 * Shows the current play time in 24-hour form above the time line. The label is filled once from
 * the source when the view is built, then rewritten on every time change, whoever sent it.
 */
package com.hikvision.hikconnect.playback.timebar.component.main_v2.page

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import java.util.Calendar

/**
 * Shows the play time (hours, minutes, seconds) above the time line.
 */
class PlaybackTimeLabelFragment : PlaybackTimeComponentFragment() {

    /**
     * Set by newInstance; getParent and currentPlaybackSource read it.
     */
    private lateinit var parent: ComponentFragment

    companion object {
        fun newInstance(componentFragment: ComponentFragment) = PlaybackTimeLabelFragment().apply {
            parent = componentFragment
        }
    }

    override fun getParent(): ComponentFragment = parent

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.playback_time_label_component, container, false)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        currentPlaybackSource?.getPlayTime()?.let { showTime(it) }
    }

    override fun onTimeChanged(calendar: Calendar, caller: Any) {
        showTime(calendar)
    }

    private fun showTime(calendar: Calendar) {
        val root = view ?: return
        // "kk" counts hours from 01 to 24, so midnight shows as 24:00:00 rather than 00:00:00.
        root.findViewById<TextView>(R.id.time_label).text = DateFormat.format("kk:mm:ss", calendar)
    }
}
