/*
 * Forwards a click to the fragment's openPlaybackList, which checks for cameras before opening
 * playback.
 */
package com.hikvision.hikconnect.cameralist.home

import android.view.View

internal class HomeChannelListPlaybackClickListener(private val fragment: HomeChannelListFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.openPlaybackList()
    }
}
