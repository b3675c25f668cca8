package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

/**
 * sub:图片数量
 *
 * @constructor Create empty Pic num
 */
class PicNumObject {
    /**
     * 160*120大小的图片数量
     */
    @SerializedName("160*120PicNum")
    var picNum160: RangeResp? = null

    /**
     * 320*240大小的图片数量
     */
    @SerializedName("320*240PicNum")
    var picNum320: RangeResp? = null

    /**
     * 640*480大小的图片数量
     */
    @SerializedName("640x480PicNum")
    var picNum640: RangeResp? = null
}
