/*
 * Interface for a full video player, built on top of IStreamer's stream lifecycle. It adds the
 * render surface, the OSD time, sound control, snapshots and recording, hard/soft decode
 * switching, the display region, the position-info overlay, and status and traffic queries.
 */
package com.ys.ezplayer.player

import android.graphics.RectF
import com.ys.ezplayer.error.PlayerException
import java.util.Calendar

interface IPlayer : IStreamer {
    fun setPlaySurface(playSurface: Any?)
    fun getOSDTime(): Calendar?
    var screenCount: Int
    val videoWidth: Int
    val videoHeight: Int
    /**
     * Default built from the two size properties, so a 1920x1080 stream gives "w:1920 h:1080".
     */
    val videoSizeString: String get() = "w:$videoWidth h:$videoHeight"
    fun isSoundOpen(): Boolean
    fun setSoundOpen(open: Boolean)
    fun openSound(): Boolean
    fun closeSound(): Boolean
    fun capture(filePath: String): Boolean
    /**
     * Failure to start is reported as a PlayerException rather than a Boolean, unlike capture.
     */
    @Throws(PlayerException::class)
    fun startRecord(filePath: String, thumbnailPath: String)
    fun stopRecord()
    /**
     * 1--硬解码 0--软解码
     * @param hard
     * @return 实际解码格式是否被切换到了hard
     */
    fun switchToHard(hard: Boolean): Boolean

    /**
     * 是否为硬解码
     */
    fun isHard(): Boolean
    fun setDisplayRegion(enable: Boolean, original: RectF?, current: RectF?)
    fun setPosInfoOverlayFontPath(overlayFontPath: String)
    fun setPosInfoSubType(enable: Int)
    fun capturePicture(filePath: String, thumbnailPath: String): Boolean
    val playStatus: Int
    fun getStreamFlow(): Long
}
