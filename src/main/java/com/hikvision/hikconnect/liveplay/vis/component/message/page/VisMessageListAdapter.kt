/*
 * Draws message rows from a list of MessageUiData that it shares with its owner; each row is
 * either a real message or a blank spacer. Binding first sets the row's height and alpha, then
 * fills in the title, description, time and unread marker. It then either shows a fixed call-help
 * icon or starts an image load that may need decryption; that load's listener shows and hides a
 * loading overlay. Clicks go through the view holder to the row's own onClick lambda, so whoever
 * builds the data decides what each row does.
 */
package com.hikvision.hikconnect.liveplay.vis.component.message.page

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.sdk.pre.model.message.CallingInfo
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.ExImageView
import com.ys.universalimageloader.core.DisplayImageOptions
import com.ys.universalimageloader.core.ImageLoader
import com.ys.universalimageloader.core.assist.FailReason
import com.ys.universalimageloader.core.listener.ImageLoadingListener
import kotlinx.android.extensions.LayoutContainer

/**
 * The adapter keeps the caller's list itself. The owner changes that list in place and then calls
 * notifyDataSetChanged.
 */
class VisMessageListAdapter(
        private val messageList: ArrayList<MessageUiData>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val imageLoader: ImageLoader by lazy { ImageLoader.getInstance() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.vis_message_list_item, parent, false)
        )
    }

    override fun getItemCount() = messageList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder as ViewHolder)
        val messageUiData = messageList[position]
        // A spacer row is 60dp tall and fully transparent. It returns early and leaves whatever
        // text and image a recycled holder already had. A content row is reset to 90dp and full
        // alpha, so a holder that was last used as a spacer becomes visible again.
        if (messageUiData.isSpace) {
            holder.itemView.layoutParams.height = Utils.dpToPx(holder.itemView.context, 60f)
            holder.itemView.alpha = 0f
            return
        } else {
            holder.itemView.layoutParams.height = Utils.dpToPx(holder.itemView.context, 90f)
            holder.itemView.alpha = 1f
        }

        holder.itemView.findViewById<TextView>(R.id.message_type).text = messageUiData.title

        // An emphasized row, such as a ringing call, gets color c3 for its title; every other row
        // gets c4.
        val emphasizedColor = holder.itemView.context.resources.getColor(R.color.c3)
        val normalColor = holder.itemView.context.resources.getColor(R.color.c4)
        holder.itemView.findViewById<TextView>(R.id.message_type)
            .setTextColor(if (messageUiData.emphasized) emphasizedColor else normalColor)
        // A null or empty description hides the view, so a recycled holder never shows the text of
        // an earlier row.
        if (messageUiData.description.isNullOrEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.description).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.description).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.description).text = messageUiData.description
        }
        holder.itemView.findViewById<TextView>(R.id.message_time).text = messageUiData.time
        holder.itemView.findViewById<View>(R.id.message_unread).visibility =
            if (messageUiData.unRead) View.VISIBLE else View.GONE

        val picUrl = messageUiData.picUrl
        // A calling row with no picture shows a fixed call-help icon. The pending display task for
        // this view is cancelled first, so an earlier load started for a recycled holder cannot
        // overwrite the icon.
        if (picUrl.isNullOrEmpty() && messageUiData.sourceData is CallingInfo) {
            //呼叫求助项
            imageLoader.cancelDisplayTask(holder.itemView.findViewById<ExImageView>(R.id.message_image))
            holder.itemView.findViewById<ExImageView>(R.id.message_image).setBackgroundResource(R.drawable.message_a1_bg)
            holder.itemView.findViewById<ExImageView>(R.id.message_image).setImageResource(R.drawable.message_callhelp)
            holder.itemView.findViewById<FrameLayout>(R.id.message_image_loading).visibility = View.GONE
        } else {
            val picNeedDecrypt = messageUiData.picNeedDecrypt
            val picDecryptInfo = messageUiData.picDecryptInfo
            // The row's decryption flag and DecryptFileInfo are passed to the loader through
            // needDecrypt and extraForDownloader. A null or empty URL and a failed load both fall
            // back to the default camera cover.
            val defaultOption = DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .needDecrypt(picNeedDecrypt)
                .showImageForEmptyUri(R.drawable.default_camera_cover)
                .showImageOnFail(R.drawable.default_camera_cover)
                .extraForDownloader(picDecryptInfo)
                .build()
            imageLoader.displayImage(
                picUrl,
                holder.itemView.findViewById<ExImageView>(R.id.message_image),
                defaultOption,
                object : ImageLoadingListener {
                    override fun onLoadingStarted(imageUri: String?, view: View?) {
                        holder.itemView.findViewById<FrameLayout>(R.id.message_image_loading).visibility =
                            View.VISIBLE
                    }

                    // A decryption failure replaces the fallback cover with a lock image; any
                    // other failure keeps the showImageOnFail cover.
                    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason) {
                        holder.itemView.findViewById<FrameLayout>(R.id.message_image_loading).visibility =
                            View.GONE
                        if (failReason.type == FailReason.FailType.DECRYPT_CODE_ERROR ||
                            failReason.type == FailReason.FailType.DECRYPT_ERROR
                        ) {
                            holder.itemView.findViewById<ExImageView>(R.id.message_image).setImageResource(R.drawable.vis_message_list_item_pic_lock)
                        }
                    }

                    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                        holder.itemView.findViewById<FrameLayout>(R.id.message_image_loading).visibility =
                            View.GONE
                    }

                    override fun onLoadingCancelled(imageUri: String?, view: View?) {
                        holder.itemView.findViewById<FrameLayout>(R.id.message_image_loading).visibility =
                            View.GONE
                    }
                })
        }
    }

    /**
     * UI model for one row. sourceData keeps the domain object the row was built from, and unRead
     * can be changed so a click handler can clear it before the list is rebound.
     */
    class MessageUiData(
        val title: String,
        val time: String,
        var unRead: Boolean,
        val picUrl: String?,
        val picNeedDecrypt: Boolean,
        val picDecryptInfo: Any?,
        val sourceData: Any,
        val onClick: (v: View, data: MessageUiData) -> Unit
    ) {
        companion object {
            /**
             * Builds a spacer row with empty strings, no decryption and a click handler that does
             * nothing. The fragment appends such a row after its content rows.
             */
            fun createSpace(): MessageUiData {
                val messageUiData = MessageUiData("", "", false, "", false, null, "",
                    onClick = { view: View, messageUiData: MessageUiData ->

                    })
                messageUiData.isSpace = true
                return messageUiData
            }
        }

        /**
         * Set only by createSpace. The fragment uses isContent, its inverse, to find the last real
         * message when it pages.
         */
        var isSpace = false

        var emphasized: Boolean = false

        var description: String? = null

        fun isContent() = !isSpace

    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), LayoutContainer {

        override val containerView: View? = view

        init {
            containerView?.setOnClickListener {
                // The row is looked up by layoutPosition when the click happens, not when the
                // holder is created, because holders are reused for different rows.
                messageList[layoutPosition].onClick.invoke(it, messageList[layoutPosition])
            }
        }

    }
}
