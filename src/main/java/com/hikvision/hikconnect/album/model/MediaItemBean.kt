/*
 * Holds one album group: its folder or day name and the mutable list of images filed under it.
 */
package com.hikvision.hikconnect.album.model

import com.hikvision.hikconnect.sdk.filesmgt.Image

class MediaItemBean(mName: String?, mImageList: MutableList<Image>?) {

    @JvmField
    var name: String? = mName

    @JvmField
    var images: MutableList<Image>? = mImageList

}
