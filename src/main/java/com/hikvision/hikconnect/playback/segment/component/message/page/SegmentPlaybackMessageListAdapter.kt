/*
 * Binds a list of alarm messages to segment-playback rows. Each row shows the alarm type, an
 * unread dot, the time of day, a playing indicator and a thumbnail. onBindViewHolder reads the
 * fragment's current play source and the parent's recording state to decide whether the row is the
 * playing one and whether its animation runs. It then hands the image values to loadImage, which
 * drives the loading overlay through the image loader's callbacks. Views are looked up through
 * ViewHolder.findCachedView, and taps go back through onItemClickListener with the message and its
 * position.
 */
package com.hikvision.hikconnect.playback.segment.component.message.page

import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playui.common.source.MessagePlaySource
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.alarm.AlarmType
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.widget.ExImageView
import com.ys.universalimageloader.core.DisplayImageOptions
import com.ys.universalimageloader.core.ImageLoader
import com.ys.universalimageloader.core.download.DecryptFileInfo
import com.ys.universalimageloader.core.assist.FailReason
import com.ys.universalimageloader.core.listener.ImageLoadingListener

import kotlinx.android.extensions.LayoutContainer

/**
 * messages is read by index both when binding and when handling clicks, so it must stay in step
 * with the change notifications sent to the RecyclerView.
 */
class SegmentPlaybackMessageListAdapter (private val fragment: SegmentPlaybackMessageListFragment,
                                         private val messages: ArrayList<AlarmLogInfoEx>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives the tapped message and its layout position; while this is null, taps do nothing.
     */
    var onItemClickListener: ((AlarmLogInfoEx, Int) -> Unit)? = null
    private val layoutInflater = LayoutInflater.from(fragment.context)
    private val imageLoader: ImageLoader by lazy {
        ImageLoader.getInstance()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val messageInfo = messages[position]
        val alarmLoggingInfo: MessagePlaySource? = fragment.playSource
        // True only when the alarm id of the fragment's play source equals this row's id; with no
        // play source, the left side is null.
        val isPlaying = alarmLoggingInfo?.alarmInfo?.getAlarmId() == messageInfo.getAlarmId()

        val type = messageInfo.getAlarmType()
        // A doorbell alarm shows its thumbUrl value as the label, and other types show their
        // string resource; any exception falls back to the unknown-type text.
        try {
            (viewHolder.findCachedView(R.id.message_type) as TextView).text = if (type == AlarmType.DOORBELL_ALARM) messageInfo.getThumbUrl() else fragment.getString(type.textResId)
        } catch (e:Exception) {
            (viewHolder.findCachedView(R.id.message_type) as TextView).text = fragment.getString(R.string.alarm_type_unknown)
        }
        viewHolder.findCachedView(R.id.message_unread)!!.visibility = if (messageInfo.getReadState() == 0) View.VISIBLE else View.GONE
        // Keeps only the last eight characters, so a 19-character value keeps characters 11 to 18;
        // shorter values leave the text view unchanged, which on a recycled row means the previous
        // message's time.
        if (messageInfo.alarmStartTime.length > 8) {
            (viewHolder.findCachedView(R.id.message_time) as TextView).text = messageInfo.alarmStartTime.substring(messageInfo.alarmStartTime.length - 8)
        }

        // Both branches set visibility and start or stop the animation explicitly, because a
        // recycled holder may still carry the state of another row.
        if (isPlaying) {
            (viewHolder.findCachedView(R.id.message_image_playing) as ImageView).visibility = View.VISIBLE
            // Recording state comes from the parent fragment's controller and counts as false when
            // either one is null.
            val isRecording = (fragment.parentFragment as SegmentPlaybackMessagePortraitFragment?)?.controller?.isRecording ?: false
            if (isRecording) {
                (viewHolder.findCachedView(R.id.message_image_playing) as ImageView).drawable?.let {
                    (it as AnimationDrawable).start()
                }
            } else {
                (viewHolder.findCachedView(R.id.message_image_playing) as ImageView).drawable?.let {
                    (it as AnimationDrawable).stop()
                }
            }
        } else {
            (viewHolder.findCachedView(R.id.message_image_playing) as ImageView).visibility = View.GONE
            (viewHolder.findCachedView(R.id.message_image_playing) as ImageView).drawable?.let {
                (it as AnimationDrawable).stop()
            }
        }

        // Use the first related alarm's picture unless the type is 1008 or 10 or the device has a local site id
        val subItemList = messageInfo.subItems
        // typeAttr is null when the map has no type entry, and a null value passes both inequality
        // checks.
        val typeAttr = messageInfo.attrMap["type"] as String?
        if (subItemList != null && subItemList.size > 0
                && ("1008" != typeAttr && "10" != typeAttr
                && TextUtils.isEmpty(HikConvergenceRepository.getSiteIdByDeviceSerial(messageInfo.deviceSerial).local()))) {

            // Only the first sub-item is used; its imageUrl goes in as the secret key and its
            // title as the image URI, just as the else branch reads the same fields from the
            // message itself.
            val subAlarmLoggingInfo = subItemList[0]
            val needDecrypt = subAlarmLoggingInfo.isConfirmed
            val deviceSerial = subAlarmLoggingInfo.deviceSerial
            val secretKey = subAlarmLoggingInfo.imageUrl
            val imageUri = subAlarmLoggingInfo.getTitle()
            loadImage(viewHolder, needDecrypt, deviceSerial, secretKey, imageUri, isPlaying)
        } else {
            val needDecrypt = messageInfo.isConfirmed
            val deviceSerial = messageInfo.deviceSerial
            val secretKey = messageInfo.imageUrl
            val imageUri = messageInfo.title
            loadImage(viewHolder, needDecrypt, deviceSerial, secretKey, imageUri, isPlaying)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = layoutInflater.inflate(R.layout.segment_playback_message_list_item, parent, false)
        return ViewHolder(view)
    }


    override fun getItemCount() = messages.size

    /**
     * The decrypt flag, device serial and key travel inside the display options, so the downloader
     * gets them with the request; empty URIs and failed loads show the placeholder.
     */
    private fun loadImage(viewHolder: ViewHolder, needDecrypt: Boolean, deviceSerial: String, secretKey: String, imageUri: String, isPlaying: Boolean) {
        val options =
                DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .needDecrypt(needDecrypt)
                        .showImageForEmptyUri(R.drawable.playback_message_list_placeholder)
                        .showImageOnFail(R.drawable.playback_message_list_placeholder)
                        .extraForDownloader(DecryptFileInfo(deviceSerial, secretKey))
                        .build()
        // The listener shows the loading overlay when loading starts and hides it on completion,
        // cancellation or failure.
        imageLoader.displayImage(imageUri, viewHolder.findCachedView(R.id.message_image) as ExImageView, options, object : ImageLoadingListener {
            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason) {
                (viewHolder.findCachedView(R.id.message_image_loading) as FrameLayout).visibility = View.GONE
                // On decryption failures the placeholder is replaced: the playing row gets the
                // plain background and other rows get the lock image.
                if (failReason.type == FailReason.FailType.DECRYPT_CODE_ERROR ||
                        failReason.type == FailReason.FailType.DECRYPT_ERROR) {
                    (viewHolder.findCachedView(R.id.message_image) as ExImageView).setImageResource(if (isPlaying) R.drawable.playback_message_list_image_bg else R.drawable.playback_message_list_lock_image)
                }
            }

            override fun onLoadingCancelled(imageUri: String?, view: View?) {
                (viewHolder.findCachedView(R.id.message_image_loading) as FrameLayout).visibility = View.GONE
            }

            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                (viewHolder.findCachedView(R.id.message_image_loading) as FrameLayout).visibility = View.GONE
            }

            override fun onLoadingStarted(imageUri: String?, view: View?) {
                (viewHolder.findCachedView(R.id.message_image_loading) as FrameLayout).visibility = View.VISIBLE
            }
        })
    }

    /**
     * Forwards row taps to the adapter's listener and caches child views by id.
     */
    inner class ViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView), View.OnClickListener, LayoutContainer {
        override val containerView: View? = rootView
        init {
            rootView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Ignores positions outside the list, such as -1 while the row has no layout position.
            if (layoutPosition < 0 || layoutPosition >= messages.size) return
            val messageInfo = messages[layoutPosition]
            onItemClickListener?.invoke(messageInfo, layoutPosition)
        }

        private var views: HashMap<Int, View>? = null

        /**
         * The map is created on the first call, and each view found is stored under its id; an id
         * with no view returns null and is looked up again on the next call.
         */
        fun findCachedView(id: Int): View? {
            views = views ?: HashMap()
            var localView: View? = views?.get(id)
            if (localView == null) {
                localView = containerView?.findViewById<View>(id) ?: return null
                views?.put(id, localView)
            }
            return localView
        }
    }
}
