/*
 * Holds a remote playback manager, a password and a playback time range, all private and nullable;
 * toString renders all four and prints null for any field that is unset.
 */
package com.hikvision.hikconnect.playui.midware

import com.ys.ezplayer.remoteplayback.RemotePlayBackManager
import java.util.Calendar

class PlaybackParam {
    private var playbackManager: RemotePlayBackManager? = null
    private var password: String? = null

    /**
     * 远程回放[startTime, stopTime]
     */
    private var startTime: Calendar? = null
    private var stopTime: Calendar? = null

    override fun toString(): String {
        return "PlaybackParam(playbackManager=$playbackManager, password=$password, startTime=$startTime, stopTime=$stopTime)"
    }
}
