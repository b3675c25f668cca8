/*
 * Forwards loading and deleting to the MediaResource it was created with. Once an instance exists,
 * getInstance ignores its argument until clearInstance resets it.
 */
package com.hikvision.hikconnect.album.model

import android.content.Context
import com.hikvision.hikconnect.sdk.filesmgt.Image

class MediaRepository private constructor(private val localResource: MediaResource) : MediaResource {

    companion object {
        private var instance: MediaRepository? = null

        fun getInstance(resource: MediaResource) : MediaRepository {
            if (null == instance) {
                instance = MediaRepository(resource)
            }
            return instance as MediaRepository
        }

        fun clearInstance () {
            instance = null
        }
    }

    override fun loadMedia(callBack: MediaResource.LoadMediaCallBack, context: Context) {
        this.localResource.loadMedia(callBack, context);
    }

    override fun deleteImages(list: List<Image>, back: MediaResource.DeleteImagesCallBack, context: Context) {
        this.localResource.deleteImages(list, back, context)
    }

    /**
     * Resets only the LocalMediaResource singleton. This repository keeps the resource object it
     * already holds.
     */
    fun clearLocalResource() {
        LocalMediaResource.clearInstance()
    }
}
