/*
 * Defines the album data contract. loadMedia reports through LoadMediaCallBack and deleteImages
 * through DeleteImagesCallBack.
 */
package com.hikvision.hikconnect.album.model

import android.content.Context
import com.hikvision.hikconnect.sdk.filesmgt.Image

interface MediaResource {
    /**
     * LocalMediaResource works on a background thread and delivers callbacks on the main thread.
     */
    fun loadMedia(callBack: LoadMediaCallBack, context: Context)

    fun deleteImages(list: List<Image>, back: DeleteImagesCallBack, context: Context)

    /**
     * 加载媒体数据回调
     */
    interface LoadMediaCallBack {
        /**
         * 加载到媒体数据
         *
         * @param items 存放媒体数据
         */
        fun onLoaded(items: List<MediaItemBean>)

        /**
         * 未加载到媒体数据
         */
        fun onEmpty()
    }

    /**
     * 删除图片回调
     */
    interface DeleteImageCallBack {

    }

    /**
     * 删除图片回调
     */
    interface DeleteImagesCallBack {
        /**
         * LocalMediaResource calls this once, after every image in the list has been processed.
         */
        fun onDeleted()
    }
}
