/*
 * Shows the local album as a list backed by BugfixAlbumDatasProvider, with an edit mode for
 * selecting, sharing and deleting items, and it restarts playback downloads.
 * PhotoAlbumPresenterImpl loads and deletes media and reports back through the view callbacks
 * showLoading, hideLoading and setProgress. Storage broadcasts, EventBus events and DownloadHelper
 * callbacks all lead back to either a reload or an adapter refresh. Download callbacks are pushed
 * into a PublishSubject and sampled once per second, so bursts of progress become at most one
 * redraw a second. Everything registered in onViewCreated is released in onDestroyView, so the two
 * must change together.
 */
package com.hikvision.hikconnect.album

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.base.AlbumConstants
import com.hikvision.hikconnect.events.DeleteAllImageEvent
import com.hikvision.hikconnect.events.DeleteImageInPreviewEvent
import com.hikvision.hikconnect.preview.ImageDetailActivity
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.arouter.PlaybackDownloadService
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.eventbus.PlaybackDownloadEvent
import com.hikvision.hikconnect.sdk.filesmgt.Image
import com.hikvision.hikconnect.sdk.localmgt.download.DownloadHelper
import com.hikvision.hikconnect.sdk.localmgt.download.MyDownloadListener
import com.hikvision.hikconnect.sdk.localmgt.download.TaskBean
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.MemoryUtil
import com.ys.devicemgr.DeviceManager
import com.ys.yslog.YsLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale
import java.util.concurrent.TimeUnit

class AlbumFragment : BaseFragment(), View.OnClickListener,
    AlbumV2Adapter.OnImageItemClickListener, PhotoAlbumContract.PhotoAlbumView{

    /**
     * Built lazily on first use, receiving this fragment as its view, so presenter calls made
     * before onViewCreated still find a presenter.
     */
    private val presenter by lazy { PhotoAlbumPresenterImpl(this)}

    private var adapter:AlbumV2Adapter? = null
    private var downloadDisposable:Disposable?=null
    /**
     * Maps storage broadcasts to a single flag: MEDIA_MOUNTED becomes false, and any of the four
     * removal or unmount actions becomes true. Other actions are ignored. onMediaStateChanged
     * drops repeats of the current state.
     */
    private var mediaReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == Intent.ACTION_MEDIA_MOUNTED) {
                onMediaStateChanged(false)
            } else if (action == Intent.ACTION_MEDIA_UNMOUNTED || action == Intent.ACTION_MEDIA_REMOVED || action == Intent.ACTION_MEDIA_BAD_REMOVAL || action == Intent.ACTION_MEDIA_EJECT) {
                LogUtil.printInfo(
                    "AlbumActivity",
                    "onReceiveMediaBroadcast action:" + intent.action
                )
                onMediaStateChanged(true)
            }
        }
    }
    /**
     * 下载相关事件会密集发出，通过PublishSubject合并事件通知页面刷新
     */
    private val clickSubject = PublishSubject.create<Int>()
    /**
     * Holds the argument key and the factory that sets it, so the flag is read back in
     * onCreateView.
     */
    companion object{

        private const val showTitleKey = "showTitle"

        @JvmStatic
        fun newInstance(): AlbumFragment {
            val fragment = AlbumFragment()
            val bundle = Bundle()
            bundle.putBoolean(showTitleKey,true)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Read from the arguments in onCreateView, and defaults to true when no arguments were set.
     */
    private var showTitle = true
    private var imageCount = 0
    /**
     * Last known storage state. checkStorageAndLoad sets it directly, while onMediaStateChanged
     * compares against it to skip duplicate broadcasts.
     */
    private var unmounted = false




    // 编辑模式
    private var editMode = false
    /**
     * Written by the RecyclerView scroll listener and read by the sampled refresh subscriber to
     * put off redraws while the list moves.
     */
    private var scrolling = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Arguments are optional here, and without them the showTitle field keeps its default.
        arguments?.let {
            showTitle = it.getBoolean(showTitleKey)
        }
        return inflater.inflate(R.layout.album_fragment_list,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        // The screen size is stored in LocalInfo before any list content is built from it.
        LocalInfo.getInstance().setSize(dm.widthPixels, dm.heightPixels)
        requireView().findViewById<ImageButton>(R.id.imagesmgr_back_btn)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.edit_tv)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.delete_tv)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.share_tv)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.operate_all_tv)?.setOnClickListener(this)
        val tip = requireView().findViewById<TextView>(R.id.tvMemory)
        tip?.text = getString(R.string.image_manage_botton,MemoryUtil.formatTotalMemory())
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrolling = newState!=RecyclerView.SCROLL_STATE_IDLE
            }
        })
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED)
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED)
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED)
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL)
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT)
        // Media broadcasts carry a file URI, so without the "file" data scheme this filter would
        // match none of them.
        intentFilter.addDataScheme("file")
        activity?.registerReceiver(mediaReceiver, intentFilter)
        // sample emits only the latest value in each one-second window. For example, 40 progress
        // callbacks in one second yield one emission. The value itself only marks what kind of
        // event occurred, and the subscriber does not branch on it.
        downloadDisposable = clickSubject.sample(1000, TimeUnit.MILLISECONDS, Schedulers.computation()).observeOn(
            AndroidSchedulers.mainThread())
            .subscribe({
                // 列表滚动时推迟刷新
                if (scrolling) {
                    // Feeding the value back into the subject makes the next one-second sample
                    // pick it up again, so the refresh is retried until scrolling stops instead of
                    // being lost.
                    clickSubject.onNext(it)
                } else {
                    adapter?.notifyDataSetChanged()
                }
            }, {
                LogUtil.error(
                    "AlbumActivity",
                    "refresh download progress on error, " + it.message
                )
            })
        // Progress, pause, stop, success and failure all request a throttled refresh. Start, ready
        // and removal callbacks do nothing.
        DownloadHelper.getInstance().setDownloadListener(object : MyDownloadListener {
            override fun onDownloadStart(taskBean: TaskBean?) {}

            override fun onDownloadProgress(taskBean: TaskBean?, downloadedBytes: Long, totalBytes: Long) {
                clickSubject.onNext(1)
            }

            override fun onDownloadPause(taskBean: TaskBean?) {
                clickSubject.onNext(2)
            }

            override fun onDownloadStop(taskBean: TaskBean?) {
                clickSubject.onNext(2)
            }

            override fun onDownloadSuccess(taskBean: TaskBean?) {
                clickSubject.onNext(2)
            }

            override fun onTaskRemoved(taskBean: TaskBean?) {}

            override fun onDownloadFail(taskBean: TaskBean?, errorCode: Int) {
                clickSubject.onNext(3)
            }

            override fun onDownloadReady(taskBean: TaskBean?) {}

        })
        // Runs last, after the receiver, the subject and the download listener are in place, so a
        // load's results can already trigger refreshes.
        checkStorageAndLoad()


    }


    /**
     * Compares the storage state with "mounted", the value of Environment.MEDIA_MOUNTED. If
     * storage is missing it shows the empty view and stops. Otherwise it asks the presenter to
     * load, unless edit mode is on.
     */
    private fun checkStorageAndLoad() {
        unmounted = !TextUtils.equals(Environment.getExternalStorageState(), "mounted")
        if (unmounted) {
            showToast(R.string.images_manager_no_SDCard)
            showNoImagesView2()
            return
        }
        // A reload is skipped in edit mode, so callers that leave edit mode must clear editMode
        // before calling this. Both restoreTitleBar callers do that.
        if (!editMode) {
            context?.let {
                presenter.loadMedia(it)
            }
        }
    }

    override fun onDestroy() {
        // The receiver reference is cleared once the fragment itself goes away.
        mediaReceiver = null
        super.onDestroy()


    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.imagesmgr_back_btn->{

                activity?.onBackPressed()
            }
            // 编辑
            R.id.edit_tv->{
                // Leaving edit mode resets editMode first because restoreTitleBar ends in
                // checkStorageAndLoad, which would not reload while editMode is still true.
                if (editMode) {//退出编辑
                    editMode = false
                    clearSelection()
                    restoreTitleBar()
                } else {//进入编辑
                    YsLog.log(AppBtnEvent(170032))
                    editMode = true
                    requireView().findViewById<TextView>(R.id.edit_tv)?.setText(R.string.hc_public_cancel)
                    requireView().findViewById<ImageButton>(R.id.imagesmgr_back_btn)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.operate_all_tv)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.operate_all_tv)?.setText(R.string.select_all)
                    requireView().findViewById<TextView>(R.id.imagesmgr_title_tv)?.visibility = View.INVISIBLE
                    requireView().findViewById<LinearLayout>(R.id.images_toolbar_layout)?.visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.images_toolbar_layout)?.visibility = View.VISIBLE
                    // Share and delete start out disabled on entering edit mode, and
                    // updateShareDeleteButtons enables them once something is selected.
                    requireView().findViewById<TextView>(R.id.share_tv)?.isEnabled = false
                    requireView().findViewById<TextView>(R.id.delete_tv)?.isEnabled = false

                }
            }
            // 分享
            R.id.share_tv->{
                YsLog.log(AppBtnEvent(170034))
                val files = ArrayList<Uri>()
                var hasVideo = false
                // Only rows of type 2 carry an Image. Each one must have finished downloading and
                // have a non-empty bigImagePath to be shared, and images whose own type is 2 are
                // skipped.
                BugfixAlbumDatasProvider.getItems().forEach {
                    if (it.type == 2) {
                        val image = it.data as Image
                        if (image.isDownloadComplete && !TextUtils.isEmpty(image.bigImagePath)) {
                            // A single Image of type 1 switches the MIME type of the whole share
                            // to application/octet-stream.
                            if (image.type == 1) {
                                //分享视频
                                hasVideo = true
                            }
                            val f = image.type != 2//回放的图片不能分享
                            if (f) {
                                files.add(Uri.parse("file://"+ image.bigImagePath))
                            }
                        }
                    }
                }
                if (files.isNotEmpty()) {
                    // With more than 300 files the share is refused with a toast, and no partial
                    // share is sent.
                    if (files.size > 300) {//超过最大分享数300张
                        val str = String.format(Locale.getDefault(),getString(R.string.hc_album_share_files_max), 300)
                        showToast(str)
                        return
                    }
                    val intent = Intent()
                    if (!hasVideo) {
                        intent.type = "image/*"
                    } else {
                        intent.type = "application/octet-stream"
                    }
                    // One file goes out through ACTION_SEND with a single stream extra. Two or
                    // more go out through ACTION_SEND_MULTIPLE with an array-list extra.
                    if (files.size == 1) {
                        intent.action = Intent.ACTION_SEND
                        intent.putExtra(Intent.EXTRA_STREAM, files[0])
                    } else {
                        intent.action = Intent.ACTION_SEND_MULTIPLE
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files)
                    }
                    startActivity(intent)
                }
            }
            // 删除
            R.id.delete_tv->{
                // The selection is captured before the dialog opens, so the confirmed delete uses
                // the list that the dialog message counted.
                val allImages = BugfixAlbumDatasProvider.getSelectedImages()
                if (allImages.isNotEmpty()) {
                    YsLog.log(AppBtnEvent(170037))
                    context?.let {
                        AlertDialog.Builder(it)
                            .setMessage(resources.getString(R.string.image_delete_warning, allImages.size))
                            .setNegativeButton(R.string.hc_public_cancel) { dialog, _ -> dialog.dismiss() }
                            .setPositiveButton(R.string.delete) { _, _ ->
                                YsLog.log(
                                    AppBtnEvent(
                                        170038
                                    )
                                )
                                // Deletion runs with the application context from LocalInfo, not
                                // this fragment's context, and its outcome comes back through
                                // setProgress.
                                presenter.deleteImages(allImages,LocalInfo.getInstance().context)
                            }.create().show()
                    }

                }

            }
            // 全选
            R.id.operate_all_tv->{
                val text = requireView().findViewById<TextView>(R.id.operate_all_tv)?.text
                // The button's current label decides the action. It reads "select all" while
                // anything is unselected and "cancel all" after everything is selected, so any
                // path that changes the selection must also update the label.
                if (TextUtils.equals(text?.trim(), getText(R.string.select_all))) {
                    BugfixAlbumDatasProvider.selectAll()
                    adapter?.notifyDataSetChanged()
                    requireView().findViewById<ImageButton>(R.id.imagesmgr_back_btn)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.operate_all_tv)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.operate_all_tv)?.setText(R.string.cancel_all)
                    updateShareDeleteButtons(true)
                } else {
                    clearSelection()
                    requireView().findViewById<TextView>(R.id.operate_all_tv)?.setText(R.string.select_all)
                }
            }
            else->{

            }
        }
    }

    /**
     * While loading, the same empty-state layout is shown and the list and edit button are hidden,
     * which leaves hideLoading to decide what finally appears.
     */
    override fun showLoading() {
        requireView().findViewById<RelativeLayout>(R.id.no_Images_tip_Layout)?.visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.edit_tv)?.visibility = View.INVISIBLE
        dismissWaitingDialog()
    }

    override fun hideLoading() {
        dismissWaitingDialog()
        // With no items it falls back to the empty view. Otherwise it creates the adapter once,
        // then gives it the provider's current items and attaches it each time.
        if (BugfixAlbumDatasProvider.getItems().size == 0) {
            LogUtil.printInfo("AlbumActivity", "showNoImagesView")
            showNoImagesView2()
        } else {
            hideNoImagesView()
            if (adapter == null) {
                context?.let {
                    adapter = AlbumV2Adapter(it,requireView().findViewById(R.id.recycler_view),this)
                    
                }
            }
            adapter?.items = BugfixAlbumDatasProvider.getItems()
            view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
            // imageCount is reset from the provider after each successful load.
            imageCount = BugfixAlbumDatasProvider.getImageCount()
        }
    }

    /**
     * When the adapter is null, itemCount is null rather than 0, so this goes to the notify
     * branch, and that call does nothing without an adapter.
     */
    private fun refreshAdapter() {
        if (adapter?.itemCount == 0) {
            showNoImagesView2()
        } else {
            adapter?.notifyDataSetChanged()
        }
    }
    private fun restoreTitleBar() {
        requireView().findViewById<TextView>(R.id.edit_tv)?.setText(R.string.edit_txt)
        requireView().findViewById<ImageButton>(R.id.imagesmgr_back_btn)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.operate_all_tv)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.imagesmgr_title_tv)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.imagesmgr_title_tv)?.text = getString(R.string.images_manager_title)
        requireView().findViewById<LinearLayout>(R.id.images_toolbar_layout)?.visibility = View.GONE
        // Ends by reloading, so the list matches storage again once editing is over.
        checkStorageAndLoad()
    }

    /**
     * Called with a deletion count. For example, 10 images and a progress of 3 leave imageCount at
     * 7, while a progress of 12 clamps it from -2 to 0. It then leaves edit mode in the required
     * order.
     */
    override fun setProgress(progress: Int) {
        imageCount = BugfixAlbumDatasProvider.getImageCount() - progress
        if (imageCount < 0) {
            imageCount = 0
        }
        refreshAdapter()
        editMode = false
        clearSelection()
        restoreTitleBar()
    }

    override fun onItemClick(image: Image, index: Int) {
        LogUtil.error("AlbumActivity", "onClickItem:$index")
        // In edit mode a tap flips the image's isDownloadComplete flag and counts the selection
        // through the provider. Below the total the button offers "select all". At the total it
        // offers "cancel all".
        if (editMode) {
            image.isDownloadComplete = !image.isDownloadComplete
            adapter?.notifyDataSetChanged()
            val selectedImages = BugfixAlbumDatasProvider.countSelectedImages()
            if (selectedImages < BugfixAlbumDatasProvider.getImageCount()) {
                requireView().findViewById<TextView>(R.id.operate_all_tv)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.operate_all_tv)?.setText(R.string.select_all)
            } else if (selectedImages == BugfixAlbumDatasProvider.getImageCount()) {
                requireView().findViewById<TextView>(R.id.operate_all_tv)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.operate_all_tv)?.setText(R.string.cancel_all)
            }
            updateShareDeleteButtons(selectedImages > 0)
        } else if (image.type == 2) {
            val downloadService =
                ARouter.getInstance().navigation(PlaybackDownloadService::class.java)
            if (downloadService.getDownloadState(image) != 1) {
                if (downloadService.downloadingCount != 1) {
                    if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
                        showToast(R.string.offline_warn_text)
                    } else {
                        //判断可回放的设备是否还存在
                        val cameraInfo: CameraInfoExt? = DeviceManager.getCamera(image.deviceId, image.channelNo).local()
                        if (cameraInfo == null) {
                            showToast(R.string.playback_download_delete_fail)
                            return
                        }
                        downloadService.startImageDownload(image)
                    }
                } else {
                    showToast(R.string.playback_have_downloading_tip)
                }
            }
        } else {
            // The detail screen indexes only rows not of type 1, so every type 1 row up to and
            // including the tapped position is subtracted from it.
            if (BugfixAlbumDatasProvider.getItems().isNotEmpty()) {
                //转换真实的位置
                var finalPos = 0
                // Example: rows typed [1, 2, 2, 1, 2] with index 4 contain two type 1 rows, giving
                // finalPos 4 - 2 = 2, which is the third image.
                for (i in 0..index) {
                    if (BugfixAlbumDatasProvider.getItems()[i].type == 1) {
                        finalPos++
                    }
                }
                finalPos = index - finalPos
                // A negative result cannot occur here, because the count over 0..index is at most
                // index + 1. It can reach -1 only when the tapped row itself would make the count
                // exceed index, and then nothing opens.
                if (finalPos >= 0) {
                    val intent = Intent(activity,ImageDetailActivity::class.java)
                    intent.putExtra(AlbumConstants.selectIndexKey, finalPos)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Resumes the task and also requests a throttled refresh, so the row updates even before the
     * first progress callback arrives.
     */
    override fun onDownloadClick(task: TaskBean) {
        DownloadHelper.getInstance().resumeTask(task)
        clickSubject.onNext(1)
    }
    /**
     * Delete needs only a selection. Share also needs at least one type 2 row whose Image has
     * finished downloading and is not of type 2, matching the filter the share handler applies.
     */
    private fun updateShareDeleteButtons(hasSelection: Boolean) {
        requireView().findViewById<TextView>(R.id.share_tv)?.isEnabled = hasSelection && BugfixAlbumDatasProvider.getItems().any {
            (it.type == 2) && ((it.data as Image).isDownloadComplete && (it.data as Image).type != 2)
        }
        requireView().findViewById<TextView>(R.id.delete_tv)?.isEnabled = hasSelection
    }
    private fun clearSelection() {
        BugfixAlbumDatasProvider.deselectAll()
        adapter?.notifyDataSetChanged()
        updateShareDeleteButtons(false)
    }

    /**
     * In edit mode a reload would discard the selection, so a completed download only sets the
     * matching image's type to 1 in place. The first row with the same device and channel is the
     * only one changed. Outside edit mode the whole list reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PlaybackDownloadEvent) {
        LogUtil.debug(
            "AlbumActivity",
            "code: " + event.type + " subCode: " + event.errorCode
        )
        if (editMode) {
            for (albumItem in BugfixAlbumDatasProvider.getItems()) {
                val data = albumItem.data
                if (data is Image) {
                    if (data.channelNo == event.channelNo && data.deviceId == event.deviceId) {
                        if (event.completed) {
                            data.type = 1
                        }
                        break
                    }
                }
            }
            adapter?.notifyDataSetChanged()
        } else {
            checkStorageAndLoad()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteInPreview(event: DeleteImageInPreviewEvent) {
        LogUtil.error(
            "AlbumActivity",
            "event：" + JsonUtils.toJson3(event)
        )
        val toDeleteImages = ArrayList<Image>()
        event.image?.let {
            it.mCheck = true
            toDeleteImages.add(it)
        }
        context?.let {
            presenter.handleAfterDelete(toDeleteImages)
        }
    }

    /**
     * Returns at once when the new state equals the stored one, so repeated broadcasts for the
     * same state do nothing. The field is updated only after refreshAdapter, before the branch on
     * the new state.
     */
    fun onMediaStateChanged(unmounted: Boolean) {
        LogUtil.printDebug("AlbumActivity", "rebake() called with: unmounted = [$unmounted]")
        if (unmounted == this.unmounted) {
            return
        }
        dismissWaitingDialog()
        refreshAdapter()
        this.unmounted = unmounted
        LogUtil.printInfo("AlbumActivity", "rebake mUnmounted:$unmounted")
        if (this.unmounted) {
            showToast(R.string.images_manager_no_SDCard)
            showNoImagesView2()
        } else {
            hideNoImagesView()
            // On remount the waiting dialog stays up until the presenter's load reports back
            // through hideLoading, which dismisses it.
            showWaitingDialog()
            context?.let { presenter.loadMedia(it) }
        }
    }

    /**
     * Shows the empty-state layout, hides the list and edit button, and always closes the waiting
     * dialog.
     */
    private fun showNoImagesView2() {
        LogUtil.printDebug("AlbumActivity", "showNoImagesView() called with: ")
        view?.findViewById<RelativeLayout>(R.id.no_Images_tip_Layout)?.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.visibility = View.INVISIBLE
        view?.findViewById<TextView>(R.id.edit_tv)?.visibility = View.INVISIBLE
        dismissWaitingDialog()
    }

    private fun hideNoImagesView() {
        LogUtil.printDebug("AlbumActivity", "hideNoImagesView: ")
        view?.findViewById<RelativeLayout>(R.id.no_Images_tip_Layout)?.visibility = View.INVISIBLE
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.edit_tv)?.visibility = View.VISIBLE
        dismissWaitingDialog()
    }

    /**
     * Deletes every image the provider holds, without a confirmation dialog here, and reports
     * through setProgress like a normal delete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DeleteAllImageEvent) {
        if (context != null) {
            val allImages = BugfixAlbumDatasProvider.getImages()
            presenter.deleteImages(allImages,context!!)
        }
    }

    override fun onDestroyView() {
        // This undoes the EventBus, receiver, subscription and listener set up in onViewCreated.
        EventBus.getDefault().unregister(this)
        context?.unregisterReceiver(mediaReceiver)
        downloadDisposable?.dispose()
        // The listener is cleared after disposal, so download callbacks no longer reach this
        // fragment's subject once the view is gone.
        DownloadHelper.getInstance().setDownloadListener(null)
        super.onDestroyView()
    }


}
