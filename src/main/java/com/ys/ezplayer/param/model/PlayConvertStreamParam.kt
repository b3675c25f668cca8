/*
 * Groups resolution, frame rate and bitrate values, each defaulting to 0.
 */
package com.ys.ezplayer.param.model

data class PlayConvertStreamParam(
    var resolution: Int = 0,
    var frameRate: Int = 0,
    var bitrate: Int = 0,

)
