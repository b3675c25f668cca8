/*
 * Album-related key names and a maximum count, all settable only internally.
 */
package com.hikvision.hikconnect.base

object AlbumConstants {
     var selectIndexKey = "mSelectIndex"
        private set
    private val imageListKey = "imageList"

     var maxCount = 3
        private set
}
