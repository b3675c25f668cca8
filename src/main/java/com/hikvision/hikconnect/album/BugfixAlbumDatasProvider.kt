/*
 * Holds one shared album list and its image count in a process-wide object, with
 * isDownloadComplete on each image serving as its selected flag. setItems recounts images, while
 * setImageCount can override that count on its own. The selection helpers walk items without
 * @Synchronized.
 */
package com.hikvision.hikconnect.album

import com.hikvision.hikconnect.sdk.filesmgt.Image

object BugfixAlbumDatasProvider {
    private var items = arrayListOf<AlbumItem>()
    private var imageCount = 0
    @Synchronized
    fun getItems() = items
    @Synchronized
    fun setItems(l: ArrayList<AlbumItem>){
        items = l
        // The count is recomputed on every replacement, so it matches the new list until
        // setImageCount changes it.
        imageCount = l.count { it.type == AlbumItem.TYPE_IMAGE }
    }
    @Synchronized
    fun setImageCount(count: Int){
        imageCount = count
    }

    @Synchronized
    fun getImageCount() = imageCount

    /**
     * Returns the images whose isDownloadComplete flag is true, in list order, and skips section
     * entries.
     */
    fun getSelectedImages() : List<Image>{
        val list = arrayListOf<Image>()
        items.forEach {
            if (it.type == AlbumItem.TYPE_IMAGE){
                val image = it.data as Image
                if (image.isDownloadComplete){
                    list.add(image)
                }
            }
        }
        return list
    }
    fun getImages() : ArrayList<Image>{
        val list = arrayListOf<Image>()
        items.forEach {
            if (it.type == AlbumItem.TYPE_IMAGE){
                val image = it.data as Image
                list.add(image)
            }
        }
        return list
    }

    /**
     * Builds the whole selected list just to count it.
     */
    fun countSelectedImages() = getSelectedImages().count()
    fun selectAll(){
        items.forEach {
            if (it.type == AlbumItem.TYPE_IMAGE){
                val image = it.data as Image
                image.isDownloadComplete = true
            }
        }
    }

    fun deselectAll(){
        items.forEach {
            if (it.type == AlbumItem.TYPE_IMAGE){
                val image = it.data as Image
                image.isDownloadComplete = false
            }
        }
    }
}
