/*
 * Tags each album grid entry as a date section or an image, with untyped data.
 */
package com.hikvision.hikconnect.album

data class AlbumItem(val data: Any, val type: Int) {

    companion object {
        const val TYPE_SECTION = 1
        const val TYPE_IMAGE = 2
    }
}
