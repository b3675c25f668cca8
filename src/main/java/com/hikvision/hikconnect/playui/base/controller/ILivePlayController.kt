/*
 * Extends the play controller contract with the live-stream RealPlayerManager, which is null while
 * no live player exists.
 */
package com.hikvision.hikconnect.playui.base.controller

import com.ys.ezplayer.realplay.RealPlayerManager

interface ILivePlayController : IPlayController {

    val realPlayerManager: RealPlayerManager?
}
