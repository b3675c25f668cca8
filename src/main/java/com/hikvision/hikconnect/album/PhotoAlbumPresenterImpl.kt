/*
 * Drives the photo album screen: it loads media through a shared repository, flattens it into the
 * list held by BugfixAlbumDatasProvider, and deletes images from it. handleLoadSuccess builds that
 * list after a load as header items (type 1), each followed by its image items (type 2).
 * handleAfterDelete prunes the same list after a delete. Both work inside Observable.fromCallable,
 * report through subscribeOnMainThread, and dismiss the waiting dialog that the caller showed, in
 * onNext or onError.
 */
package com.hikvision.hikconnect.album

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.album.model.LocalMediaResource
import com.hikvision.hikconnect.album.model.MediaItemBean
import com.hikvision.hikconnect.album.model.MediaRepository
import com.hikvision.hikconnect.album.model.MediaResource
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.arouter.PlaybackDownloadService
import com.hikvision.hikconnect.sdk.filesmgt.Image
import io.reactivex.Observable
import io.reactivex.observers.DefaultObserver

class PhotoAlbumPresenterImpl(private val view: PhotoAlbumContract.PhotoAlbumView) : BasePresenter(view), PhotoAlbumContract.PhotoAlbumPresenter {

    /**
     * The repository is taken from a shared instance built on the local resource; onDestroy
     * releases both.
     */
    private val mediaRepository: MediaRepository = MediaRepository.getInstance(LocalMediaResource.getInstance())

    override fun onDestroy() {
        super.onDestroy()
        // The local resource is cleared before the shared instance, so the next presenter's
        // getInstance call starts from a new repository.
        mediaRepository.clearLocalResource()
        MediaRepository.clearInstance()
    }


    fun loadMedia(context: Context) {
        view.showWaitingDialog()
        mediaRepository.loadMedia(object : MediaResource.LoadMediaCallBack {
            override fun onLoaded(list: List<MediaItemBean>) {
                handleLoadSuccess(list)
            }

            // When there is no media, handleLoadSuccess never runs, so the list keeps whatever it
            // held before.
            override fun onEmpty() {
                view.dismissWaitingDialog()
                view.showLoading()
            }
        }, context)
    }

    /**
     *
     * @param images 所有需要删除的图片
     */
    fun deleteImages(images: List<Image>, context: Context) {
        view.showWaitingDialog()

        //删除前如有图片下载状态为1，则取消所有下载
        val service = ARouter.getInstance().navigation(PlaybackDownloadService::class.java)
        // The check runs for every image, so cancelAllDownloads can be called more than once if
        // several images report state 1.
        for (image in images) {
            if (service.getDownloadState(image) == 1) {
                service.cancelAllDownloads()
            }
        }

        mediaRepository.deleteImages(images, object : MediaResource.DeleteImagesCallBack {
            override fun onDeleted() {
                // The list is pruned only after the repository reports the deletion.
                handleAfterDelete(images)
            }
        }, context)
    }

    /**
     * 处理删除之后的逻辑
     * @param list
     */
    fun handleAfterDelete(list: List<Image>) {
        val count = list.size
        // Items go by the flags download-complete or mCheck, not by membership in list. Example:
        // [H1, checked, H2, unchecked, H3, checked] leaves [H2, unchecked, H3], and the final step
        // below trims this to [H2, unchecked].
        val observable = Observable.fromCallable<Int> {
            val iDivIterator = BugfixAlbumDatasProvider.getItems().iterator() // 先转换为iterator
            var curDiv: AlbumItem? = null

            var isLastDivisionEmpty = false

            val allEmptyDivision: MutableList<AlbumItem> = ArrayList() // 空的分块

            loop@ while (iDivIterator.hasNext()) {
                val iDiv = iDivIterator.next()
                if (iDiv.type === 2) { // 如果是图片
                    val img = iDiv.data as Image

                    if (img.isDownloadComplete || img.mCheck) {
                        // 下载完成或已选中的图片从列表中移除
                        iDivIterator.remove()
                    } else {
                        isLastDivisionEmpty = false // 当前分块还有图片，不能删除
                        continue@loop
                    }
                } else if (iDiv.type === 1) { // 标签类型
                    // A header is queued only when the next header is reached, and the first
                    // header never is, because curDiv is still null.
                    if (isLastDivisionEmpty && curDiv != null) { // 如果上一个分块已为空
                        allEmptyDivision.add(curDiv!!) // 准备删除上一个分块
                    }
                    // The header stays marked empty until an image that is kept clears this flag.
                    isLastDivisionEmpty = true // 现在做好了删除的准备，默认为真
                    curDiv = iDiv // 更新当前分块
                }
            }

            if (allEmptyDivision.isNotEmpty()) { // 需要删除的不为空
                BugfixAlbumDatasProvider.getItems().removeAll(allEmptyDivision)
            }

            if (BugfixAlbumDatasProvider.getItems().isNotEmpty()) { // 如果现在有个材料
                val lastAlbumItem = BugfixAlbumDatasProvider.getItems().last()
                // An empty last division is never queued by the loop because no header follows it,
                // so this removes a trailing header instead.
                if (lastAlbumItem.type === 1) {// 如果最后一个材料不是图片
                    BugfixAlbumDatasProvider.getItems().remove(lastAlbumItem)
                }
            }
            return@fromCallable 1
        }

        subscribeOnMainThread(observable, object : DefaultObserver<Int>() {
            override fun onNext(integer: Int) {
                // This receives the count of images that were requested, not the number of items
                // removed.
                view.setProgress(count)
                view.dismissWaitingDialog()
            }

            override fun onError(e: Throwable) {
                view.dismissWaitingDialog()
            }

            override fun onComplete() {

            }
        })
    }

    private fun handleLoadSuccess(list: List<MediaItemBean>) {
        val observable = Observable.fromCallable<Int> {
            // Each load rebuilds the list from scratch, so items from an earlier load do not
            // survive.
            BugfixAlbumDatasProvider.getItems().clear()
            BugfixAlbumDatasProvider.setItems(ArrayList())
            var resourceHeader: MediaItemBean? = null
            var countImage = 0
            for (item in list) {
                val resources = item.images
                //添加时间标签
                if (resourceHeader != item && resources != null) {
                    if (resources.size > 0) {
                        BugfixAlbumDatasProvider.getItems().add(AlbumItem(
                            item.name?: resources.get(0).day,
                            1))
                        resourceHeader = item
                    }
                }
                //添加资源
                if (resources != null) {
                    countImage += resources.size
                    for (resource in resources) {
                        BugfixAlbumDatasProvider.getItems().add(AlbumItem(resource, 2))
                    }
                }
            }
            // Example: two beans with 3 and 2 images give [H, i, i, i, H, i, i] and an image count
            // of 5.
            BugfixAlbumDatasProvider.setImageCount(countImage)
            return@fromCallable 1
        }
        subscribeOnMainThread(observable, object : DefaultObserver<Int>() {
            override fun onNext(integer: Int) {
                view.hideLoading()
                view.dismissWaitingDialog()
            }

            override fun onError(e: Throwable) {
                // If the rebuild fails, the view returns to its loading state.
                view.showLoading()
                view.dismissWaitingDialog()
            }

            override fun onComplete() {

            }
        })
    }
}
