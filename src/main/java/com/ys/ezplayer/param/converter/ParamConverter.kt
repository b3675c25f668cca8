package com.ys.ezplayer.param.converter

/**
 * Turns an app-side model (a device or a camera of the app) into the player's parameter object.
 * Registered per source class on the PlayerBuilder.
 */
interface ParamConverter<in S, out T> {
    fun convert(source: S): T
}
