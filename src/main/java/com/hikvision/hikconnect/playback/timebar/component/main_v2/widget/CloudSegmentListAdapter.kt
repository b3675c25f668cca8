/*
 * Shows cloud recordings as a RecyclerView list, each row with a start time, a duration and a
 * cover image loaded by Glide. The same covers are fed to a ListPreloader so they load before
 * scrolling reaches them. Both paths build the cover URL through getCoverUrl, which may instead
 * ask the listener for file details and return null. A single selected position gets a border, and
 * all rows rebind when the selection changes.
 */
package com.hikvision.hikconnect.playback.timebar.component.main_v2.widget

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playui.common.source.PlaybackSource
import com.hikvision.hikconnect.sdk.cloud.CloudFile
import com.hikvision.hikconnect.sdk.glide.url.CloudVideoCoverUrl
import com.hikvision.hikconnect.sdk.localmgt.download.CloudCoverDownloadHelper
import com.hikvision.hikconnect.sdk.util.EZDateFormat
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils

/**
 * 云视频Adapter
 */

class CloudSegmentListAdapter(
    playDataInfo: PlaybackSource, val cloudFiles: List<CloudFile>,
    mContext: Activity, mPortraitOrLandscape: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ListPreloader.PreloadModelProvider<CloudFile>,
    ListPreloader.PreloadSizeProvider<CloudFile> {
    private val playbackSource: PlaybackSource = playDataInfo
    private val activity: Activity
    private val itemWidth: Int
    private val itemHeight: Int
    private val portrait: Boolean
    private val requestBuilder: RequestBuilder<Bitmap>
    /**
     * -1 means no row is highlighted, since adapter positions start at 0.
     */
    private var selectedPosition = -1
    var listener: CloudPlaybackAdapterListener? = null

    init {
        this.activity = mContext
        portrait = mPortraitOrLandscape
        // If dpToPx gives 180, the height is 180*16/9 = 320; integer division drops any remainder.
        itemWidth = Utils.dpToPx(mContext, 60f)
        itemHeight = itemWidth * 16 / 9
        requestBuilder = Glide.with(activity)
            .asBitmap()
            .apply(RequestOptions().placeholder(R.drawable.notify_bg).fitCenter())

    }

    /**
     * Rebinds every row, because both the old and the new selection need their border updated.
     */
    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        notifyDataSetChanged()
    }

    override fun getPreloadItems(position: Int): List<CloudFile> {
        return listOf(cloudFiles[position])
    }

    override fun getPreloadRequestBuilder(item: CloudFile): RequestBuilder<Bitmap>? {
        val coverUrl = getCoverUrl(item)
        // An empty or null URL still produces a request, loading a null model rather than
        // returning no request.
        if (!TextUtils.isEmpty(coverUrl)) {
            return requestBuilder.load(CloudVideoCoverUrl(coverUrl!!))
        } else {
            return requestBuilder.load(null as String?)
        }
    }

    /**
     * The array is itemHeight first and itemWidth second, the same order passed into
     * CloudViewHolder.
     */
    override fun getPreloadSize(item: CloudFile, adapterPosition: Int, perItemPosition: Int): IntArray {
        return intArrayOf(itemHeight, itemWidth)
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getItemCount(): Int {
        return cloudFiles.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = activity.layoutInflater.inflate(R.layout.cloud_segment_list_item, parent, false)
        // The arguments fill the holder's width and height parameters in this order, so the image
        // gets itemHeight as its width and itemWidth as its height.
        return CloudViewHolder(view, itemHeight, itemWidth)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val videoHolder = holder as CloudViewHolder
        val file = cloudFiles[position]
        videoHolder.timeView.text = EZDateFormat.format("HH:mm", file.startTime)
        // The duration is the start-to-stop difference divided by 1000, so 90000 becomes 90 before
        // it is formatted.
        videoHolder.durationView.text = EZDateFormat.formatDuration(
            EZDateFormat.DurationFormat.QUOTES,
            ((file.stopTime - file.startTime) / 1000).toInt()
        )
        val itemView = videoHolder.itemView as FrameLayout
        // Unselected rows get a null foreground, so a recycled view does not keep a border from an
        // earlier selection.
        itemView.foreground =
            if (selectedPosition == position)
                activity.resources.getDrawable(R.drawable.cloud_segment_item_border)
            else
                null
        val image = videoHolder.cloudImage
        val coverUrl = getCoverUrl(file)
        // A null URL can mean details were just requested from the listener; in that case the
        // image is cleared.
        if (!TextUtils.isEmpty(coverUrl)) {
            LogUtil.debug("CloudFile coverUrl", coverUrl)
            if(image != null) {
                requestBuilder
                    .load(CloudVideoCoverUrl(coverUrl!!))
                    .into(image)
            } else {
                requestBuilder.load(CloudVideoCoverUrl(coverUrl!!)).preload()
            }
        } else {
            if(image != null) {
                Glide.with(activity)
                    .clear(image)
            }
        }
    }

    /**
     * Returns deviceVersion from the camera's deviceInfoEx, or null when either is missing; the
     * value is passed to the cover URL helper.
     */
    private val deviceSerial: String?
        private get() {
            val info = playbackSource.cameraInfo
            return if (info != null && info.deviceInfoEx != null) {
                info.deviceInfoEx.deviceVersion
            } else null
        }

    /**
     * A null file returns an empty string. A cloud file without details returns null after calling
     * the listener, but with no listener set it falls through and builds a URL anyway.
     */
    private fun getCoverUrl(file: CloudFile?): String? {
        if (file == null) {
            return ""
        } else if (file.isCloud && !file.hasDetail()) {
            if (listener != null) {
                listener!!.onDetailRequired()
                return null
            }
        }
        val deviceSerial = deviceSerial
        val cloudService = CloudCoverDownloadHelper.getCoverUrl(file, deviceSerial)
        return cloudService
    }

    /**
     * Called when a cloud file without details is bound or preloaded, so the owner can load those
     * details.
     */
    interface CloudPlaybackAdapterListener {
        fun onDetailRequired()
    }

    /**
     * Sizes the image and the time label once, at creation, because every row shares the same
     * dimensions.
     */
    class CloudViewHolder(itemView: View, width: Int, height: Int) :
        RecyclerView.ViewHolder(itemView) {
        val cloudImage: CloudImageView

        val timeView: TextView
        val durationView: TextView

        init {
            cloudImage = itemView.findViewById(R.id.image)

            timeView = itemView.findViewById(R.id.time)
            durationView = itemView.findViewById(R.id.duration)
            cloudImage.getLayoutParams().width = width
            cloudImage.getLayoutParams().height = height
            timeView.getLayoutParams().width = width
        }
    }
}
