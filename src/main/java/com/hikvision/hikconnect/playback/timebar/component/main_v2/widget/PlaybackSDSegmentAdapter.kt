/*
 * Lists playback segments from SD storage as thumbnail rows loaded through the shared ImageLoader.
 * A spinner shows from the start of a load until it completes, fails or is cancelled. Callers fill
 * messageList directly. Rows holding the shared emptyMessage object get a fixed placeholder, and
 * any pending load for that view is cancelled. Decryption failures swap in a lock image.
 */
package com.hikvision.hikconnect.playback.timebar.component.main_v2.widget

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.universalimageloader.core.DisplayImageOptions
import com.ys.universalimageloader.core.ImageLoader
import com.ys.universalimageloader.core.assist.FailReason
import com.ys.universalimageloader.core.listener.ImageLoadingListener

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.playback_sd_segment_list_item.*

/**
 *
 * 历史回放消息列表
 */
class PlaybackSDSegmentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // The adapter reads only imageUri, needDecrypt and extra, which become the load URI, the
    // decrypt flag and the downloader extra.
    class MessageUiData(
        private val title: String,
        internal val imageUri: String?,
        internal val needDecrypt: Boolean,
        internal val extra: Any?,
        private val extraData: Any?,
        private val callback: ((View, MessageUiData) -> Unit)? = null
    )

    // Callers mutate this list directly; RecyclerView only redraws after a matching notify call.
    val messageList = ArrayList<MessageUiData>()
    // The singleton is fetched on the first bind, not when the adapter is built.
    private val imageLoaderLazy = lazy {
        ImageLoader.getInstance()
    }

    private fun getImageLoader(): ImageLoader {
        return imageLoaderLazy.value
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        val message = messageList[position]
        // Height and alpha are set on every bind, so a recycled row starts at 90 dp and full
        // opacity whatever it showed before.
        holder.rootView.layoutParams.height = Utils.dpToPx(holder.rootView.context, 90f)
        holder.rootView.alpha = 1f

        // This is an identity check, so another object with the same empty fields is loaded as a
        // real message. Cancelling first keeps an earlier load from overwriting the placeholder.
        if (message === emptyMessage) {
            getImageLoader().cancelDisplayTask(holder.message_image)
            holder.message_image.setImageResource(R.drawable.playback_segment_list_placeholder)
            holder.message_image_loading.visibility = View.GONE
        } else {
            val isEncrypted = message.needDecrypt
            val imageExtra = message.extra
            val imageUri = message.imageUri


            // Empty URIs and failures both show the placeholder, and cached copies in memory and
            // on disk are reused across binds.
            val loadOptions = DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .needDecrypt(isEncrypted)
                .showImageForEmptyUri(R.drawable.playback_segment_list_placeholder)
                .showImageOnFail(R.drawable.playback_segment_list_placeholder)
                .extraForDownloader(imageExtra)
                .build()

            getImageLoader().displayImage(
                imageUri,
                holder.message_image,
                loadOptions,
                object : ImageLoadingListener {
                    override fun onLoadingStarted(uri: String?, view: View?) {
                        holder.message_image_loading.visibility = View.VISIBLE
                    }

                    override fun onLoadingFailed(uri: String?, view: View?, reason: FailReason) {
                        holder.message_image_loading.visibility = View.GONE
                        // Other failure types keep the failure placeholder set in the options.
                        if (reason.type == FailReason.FailType.DECRYPT_CODE_ERROR
                            || reason.type == FailReason.FailType.DECRYPT_ERROR
                        ) {
                            // 加密设备，但是没有秘钥，显示加锁背景
                            holder.message_image.setImageResource(R.drawable.playback_segment_list_item_pic_lock)
                        }
                    }

                    override fun onLoadingComplete(
                        uri: String?,
                        view: View?,
                        bmp: Bitmap?
                    ) {
                        holder.message_image_loading.visibility = View.GONE
                    }

                    override fun onLoadingCancelled(uri: String?, view: View?) {
                        holder.message_image_loading.visibility = View.GONE
                    }
                })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.playback_sd_segment_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return messageList.size
    }

    // LayoutContainer with containerView lets the synthetic message_image and
    // message_image_loading accessors find and cache views within this row.
    inner class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView),
        LayoutContainer {
        override val containerView: View? = rootView
    }
}
