/*
 * Process-wide slot for one Bitmap; CommonImagePreviewActivity reads it but does not clear it.
 */
package com.hikvision.hikconnect.sdk.picture

import android.graphics.Bitmap

/**
 * description：临时保存一个图片数据
 */
object MessageBitmapHolder {
    @JvmStatic
    var bitmap: Bitmap? = null
}
