/*
 * Shows a list of alarm event logs as rows in a RecyclerView, with a per-row expandable detail
 * view and an optional multi-select check mode. setAlarmLogs replaces the rows and keeps earlier
 * checks for alarm ids that are still present. onBindItemView then fills each recycled row: type
 * text and icon, source, time, a thumbnail picked from several image sources, expansion state and
 * unread mark. Check states live in one map keyed by alarmId, written by checkbox listeners and
 * read by isAllChecked, checkAll and getCheckedIds. Taps, long presses and selection changes go
 * through companion helpers, which update adapter state before notifying the optional
 * OnClickListener.
 */
package com.hikvision.hikconnect.msg.page.event

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.TextUtilsCompat
import com.hikvision.hikconnect.library.view.recyclerview.widget.DensityUtil
import com.hikvision.hikconnect.msg.R
import com.hikvision.hikconnect.msg.detail.event.view.EventDetailHolderView
import com.hikvision.hikconnect.sdk.alarm.AlarmExpandInfoUtils
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.alarm.AlarmType
import com.hikvision.hikconnect.sdk.app.listfragment.BaseRecycleViewAdapter
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.glide.GlideApp
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.widget.ProgressBarHaveText
import com.ys.devicemgr.DeviceManager
import com.ys.universalimageloader.core.DisplayImageOptions
import com.ys.universalimageloader.core.ImageLoader
import com.ys.universalimageloader.core.assist.FailReason
import com.ys.universalimageloader.core.download.DecryptFileInfo
import com.ys.universalimageloader.core.listener.ImageLoadingListener
import com.ys.universalimageloader.core.listener.ImageLoadingProgressListener
import java.io.File
import java.text.ParseException
import java.util.Locale

/**
 * Rows come from the base adapter's items list. The activity passed in is used as the Glide scope
 * and for filling the expanded detail view.
 */
class EventMessageListAdapter(private val context: AppCompatActivity) :
    BaseRecycleViewAdapter<AlarmLogInfoEx>() {

    /**
     * Optional. Every callback is invoked through a safe call, so with no listener set, taps still
     * expand rows and toggle checks.
     */
    var clickListener: OnClickListener? = null

    /**
     * Changed only through setCheckMode, which also clears all checks.
     */
    private var checkMode = false
    /**
     * Refreshed each time a row view is created, and read in onBindItemView to pick the direction
     * of the check-mode content shift.
     */
    private var isLtr = false
    /**
     * Maps alarmId to checked state. A key may hold false after a user unchecks a row, so readers
     * must test the value and not only the key's presence.
     */
    private var checkStates = HashMap<String, Boolean>()

    fun setAlarmLogs(alarmLogs: List<AlarmLogInfoEx>) {

        items.clear()
        items.addAll(alarmLogs)

        // Builds a new map rather than editing the old one, so only ids present in the new list
        // that were true before stay checked. For example, old {a=true, b=false, c=true} with new
        // ids [a, b, d] gives {a=true}.
        val old = checkStates
        checkStates = HashMap()
        try {
            for (logInfo in alarmLogs) {
                old[logInfo.alarmId]?.let {
                    if (it) {
                        checkStates[logInfo.alarmId] = true
                    }
                }
            }
        } catch (e: ParseException) {
        }

        // Full rebind, because the row count and every check state may have changed.
        notifyDataSetChanged()
    }

    override fun onCreateItemView(parent: ViewGroup, viewType: Int): View {
        isLtr = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.message_event_list_item, parent, false)
    }

    override fun onBindItemView(holder: CustomViewHolder, position: Int, viewType: Int) {
        // The position tag is set on each bind because recycled views keep tags from the row they
        // showed before.
        holder.itemView.findViewById<LinearLayout>(R.id.message_layout).setTag(R.id.tag_key_position, position)

        val isCheckMode = checkMode
        if (isCheckMode) {
            holder.itemView.findViewById<CheckBox>(R.id.message_check).setTag(R.id.tag_key_position, position)
            // The listener is bound to this position. Checkbox changes write straight into
            // checkStates, keyed by alarmId, without rebinding.
            holder.itemView.findViewById<CheckBox>(R.id.message_check)
                .setOnCheckedChangeListener { _, isChecked ->
                    updateCheckState(this, isChecked, position)
                }
            // A checkbox click reaches onItemClick only after CompoundButton has toggled itself,
            // and the checked-change listener above has already written checkStates.
            holder.itemView.findViewById<CheckBox>(R.id.message_check)
                .setOnClickListener { view -> onItemClick(this, view, position) }
            // Shifts the row's content by 30dp, with the sign flipped for right-to-left locales.
            if (isLtr) {
                holder.itemView.scrollTo(
                    DensityUtil.dip2px(holder.itemView.context, -30.0f), 0
                )
            } else {
                holder.itemView.scrollTo(
                    DensityUtil.dip2px(holder.itemView.context, 30.0f), 0
                )
            }
            LogUtil.debug("EventMessageListAdapter", "checkMode tag_key_position:$position")
        } else {
            // Resets the scroll offset, because a recycled view keeps any shift left from an
            // earlier check-mode bind.
            holder.itemView.scrollTo(DensityUtil.dip2px(holder.itemView.context, 0.0f), 0)
            LogUtil.debug("EventMessageListAdapter", "tag_key_position:$position")
        }
        holder.itemView.findViewById<LinearLayout>(R.id.message_layout)
            .setOnClickListener { view -> onItemClick(this, view, position) }
        holder.itemView.findViewById<LinearLayout>(R.id.message_layout)
            .setOnLongClickListener { view -> onItemLongClick(this, view, position) }
        // Hidden with GONE outside check mode, so the checkbox takes no space.
        holder.itemView.findViewById<CheckBox>(R.id.message_check)
            .visibility = if (isCheckMode) View.VISIBLE else View.GONE

        val alarmLog = items[position]

        if (isCheckMode) {
            // An alarmId with no entry shows as unchecked.
            val checked = checkStates[alarmLog.alarmId]
            holder.itemView.findViewById<CheckBox>(R.id.message_check)
                .isChecked = checked ?: false
        }

        // 消息类型
        val alarmType = alarmLog.alarmType
        // If resolving the text throws for any reason, both the compact and the detail type labels
        // fall back to the unknown-type string, so they always match.
        try {
            holder.itemView.findViewById<TextView>(R.id.message_type).text =
                if (alarmType == AlarmType.DOORBELL_ALARM) {
                    alarmLog.thumbUrl
                } else holder.itemView.context.getString(alarmType.textResId)
            holder.itemView.findViewById<TextView>(R.id.detail_message_type).text =
                if (alarmType == AlarmType.DOORBELL_ALARM) {
                    alarmLog.thumbUrl
                } else holder.itemView.context.getString(alarmType.textResId)
        } catch (e: Exception) {
            holder.itemView.findViewById<TextView>(R.id.message_type).text =
                holder.itemView.context.getString(R.string.alarm_type_unknown)
            holder.itemView.findViewById<TextView>(R.id.detail_message_type).text =
                holder.itemView.context.getString(R.string.alarm_type_unknown)
        }

        //消息类型图标
        val typeIcon = holder.itemView.findViewById<ImageView>(R.id.message_type_icon)
        val detailTypeIcon = holder.itemView.findViewById<ImageView>(R.id.detail_message_type_icon)
        // One icon id is computed and applied to both the compact and the detail icon.
        val iconResId = EventAlarmInfoParser.getAlarmIconResId(
            alarmLog,
            alarmType.id
        )
        typeIcon.setImageResource(iconResId)
        detailTypeIcon.setImageResource(iconResId)

        // When the log has no description, the source shows the name of the locally cached device
        // found by the log's deviceName. If no device is cached, it shows the raw deviceName.
        if (TextUtils.isEmpty(alarmLog.buildDescription())) {
            val deviceInfoExt = DeviceManager.getDevice(alarmLog.deviceName).local() as DeviceInfoExt?
            holder.itemView.findViewById<TextView>(R.id.message_from).text =
                if (deviceInfoExt != null) deviceInfoExt.deviceInfo.name else alarmLog.deviceName
        } else {
            holder.itemView.findViewById<TextView>(R.id.message_from).text = alarmLog.buildDescription()
        }

        val time = if (!alarmLog.time.isNullOrEmpty()) {
            // This assumes time has a space-separated date and time part. Index 1 throws
            // if there is no space. "2020-01-02 13:45:10" gives "13:45". A time with fewer than
            // two colon parts is kept as it is.
            val dateAndTime = alarmLog.time.split(" ".toRegex())
            var timeStr = dateAndTime.toTypedArray()[1]
            if (!timeStr.isNullOrEmpty()) {
                val timeParts =
                    timeStr.split(":".toRegex())
                if (timeParts.size >= 2) {
                    val HH = timeParts[0]
                    val MM = timeParts[1]
                    timeStr = "$HH:$MM"
                }
            }
            timeStr
        } else {
            ""
        }
        holder.itemView.findViewById<TextView>(R.id.message_time).text = time

        // The progress bar is reset and shown before the image source is chosen. The static-image
        // branches below hide it again.
        holder.itemView.findViewById<ProgressBarHaveText>(R.id.message_image_progress)
            .setProgress(0)
        holder.itemView.findViewById<ProgressBarHaveText>(R.id.message_image_progress).visibility =
            View.VISIBLE
        val subItems = alarmLog.subItems
        val subtype = alarmLog.attrMap["type"] as String?

        val supportUnifiedMessage = !HikConvergenceRepository.getSiteIdByDeviceSerial(alarmLog.deviceName).local().isNullOrEmpty()
        // Clears any pending Glide load on this recycled ImageView, so a late result from an
        // earlier row cannot replace the image chosen below.
        GlideApp.with(context).clear(holder.itemView.findViewById<ImageView>(R.id.message_image))

        // Branches are tried in order. For example, a log with sub-items, subtype "5", no site id
        // and not a video alarm uses its first sub-item, taking that item's title as the picture
        // URL. The same log with subtype "10" uses its own title if that is non-empty. Otherwise
        // it falls to the third branch and uses the first sub-item anyway.
        if (!subItems.isNullOrEmpty()
            && "1008" != subtype
            && "10" != subtype
            && !supportUnifiedMessage
            && !AlarmExpandInfoUtils.isVideoAlarm(alarmLog)
        ) {
            val defaultLogInfo = subItems[0]
            val defaultPicUrl = defaultLogInfo.title
            loadImage(
                holder, defaultLogInfo.isConfirmed, defaultLogInfo.deviceName,
                defaultLogInfo.imageUrl, defaultPicUrl
            )
        } else if (!alarmLog.title.isNullOrEmpty()) {
            loadImage(
                holder, alarmLog.isConfirmed, alarmLog.deviceName,
                alarmLog.imageUrl, alarmLog.title
            )
        } else if (!subItems.isNullOrEmpty()
            && !supportUnifiedMessage
            && !AlarmExpandInfoUtils.isVideoAlarm(alarmLog)
        ) {
            val logInfo = subItems[0]
            loadImage(
                holder, logInfo.isConfirmed, logInfo.deviceName,
                logInfo.imageUrl, logInfo.title
            )
        }
        // 视频图片只直接显示本地保存的截图
        else if (AlarmExpandInfoUtils.isVideoAlarm(alarmLog) && alarmLog.localPicPath != null) {
            holder.itemView.findViewById<ProgressBarHaveText>(R.id.message_image_progress)
                .visibility = View.GONE
            val imageLoader = ImageLoader.getInstance()
            // Cancels any ImageLoader display still bound to this view, so it cannot overwrite the
            // Glide image from the local file.
            imageLoader.cancelDisplayTask(holder.itemView.findViewById<ImageView>(R.id.message_image))
            holder.itemView.findViewById<RelativeLayout>(R.id.message_image_layout).visibility =
                View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.message_image).setBackgroundDrawable(null)
            GlideApp.with(context)
                .load(File(alarmLog.localPicPath))
                .placeholder(R.drawable.my_cover620)
                .dontAnimate()
                .into(holder.itemView.findViewById<ImageView>(R.id.message_image))
        } else {
            // This is the fallback when no image URL or local picture applies. It cancels older
            // ImageLoader work first, for the same reason as in the video branch.
            val imageLoader = ImageLoader.getInstance()
            imageLoader.cancelDisplayTask(holder.itemView.findViewById<ImageView>(R.id.message_image))
            // 三代告警类型图片替换
            val detectorType = AlarmExpandInfoUtils.getDetectorType(alarmLog)
            // Detector types get a fixed small image on a background. Otherwise the whole image
            // area is removed with GONE.
            if (detectorType != null) {
                holder.itemView.findViewById<RelativeLayout>(R.id.message_image_layout).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.message_image).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.message_image)
                    .setImageResource(detectorType.smallImg)
                holder.itemView.findViewById<ImageView>(R.id.message_image)
                    .setBackgroundResource(R.drawable.message_a1_bg)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.message_image)
                    .setImageDrawable(null)
                holder.itemView.findViewById<ImageView>(R.id.message_image).setBackgroundDrawable(null)
                holder.itemView.findViewById<RelativeLayout>(R.id.message_image_layout).visibility = View.GONE
            }

            holder.itemView.findViewById<ProgressBarHaveText>(R.id.message_image_progress)
                .visibility = View.GONE
        }

        // Expansion is stored on the log object itself, so it survives rebinds and setAlarmLogs
        // calls that reuse the same objects.
        val isExpanded = items[position].isExpanded
        if (isExpanded) {
            // The detail view is filled only for expanded rows. Collapsed rows keep whatever the
            // view last held, but it is hidden below.
            holder.itemView.findViewById<EventDetailHolderView>(R.id.message_detail_layout)
                .show(context, false, alarmLog)
        }

        holder.itemView.findViewById<LinearLayout>(R.id.message_layout).run {
            val detailView = findViewById<View>(R.id.message_detail_parent_layout)
            val unreadView = findViewById<View>(R.id.message_unread)
            val parentLayout = findViewById<View>(R.id.item_parent_layout)
            // The compact row and the detail section are shown one at a time.
            detailView.visibility = if (isExpanded) View.VISIBLE else View.GONE
            if (isExpanded) {
                unreadView.visibility = View.GONE
            }
            parentLayout.visibility = if (!isExpanded) View.VISIBLE else View.GONE
        }

        // A readState of 0 means unread. INVISIBLE keeps the mark's space, so the row layout does
        // not shift when it is read.
        holder.itemView.findViewById<ImageView>(R.id.message_unread).visibility =
            if (alarmLog.readState != 0) View.INVISIBLE
            else View.VISIBLE
    }

    /**
     * Does nothing if the mode is unchanged. Otherwise it clears every check and triggers a full
     * rebind that shows or hides the checkboxes.
     */
    fun setCheckMode(checkMode: Boolean) {
        if (this.checkMode != checkMode) {
            this.checkMode = checkMode
            clearChecked()
        }
    }

    /**
     * Items without an alarmId are ignored. An empty list counts as all checked.
     */
    fun isAllChecked(): Boolean {
        for (logInfo in items) {
            if (logInfo.alarmId.isNullOrEmpty()) {
                continue
            }
            val checked = checkStates[logInfo.alarmId]
            if (checked == null || !checked) {
                return false
            }
        }
        return true
    }

    /**
     * Items without an alarmId can never be checked, because they have no key in checkStates.
     */
    fun checkAll() {
        // An empty list returns early, so no rebind happens.
        if (items.isNullOrEmpty()) {
            return
        }
        for (logInfo in items) {
            if (logInfo.alarmId.isNullOrEmpty()) {
                continue
            }
            checkStates[logInfo.alarmId] = true
        }
        notifyDataSetChanged()
    }

    /**
     * Clears the same map instance that the bound checkbox listeners write into.
     */
    fun clearChecked() {
        checkStates.clear()
        notifyDataSetChanged()
    }

    /**
     * Only ids whose stored state is true are returned. Unchecking stores false rather than
     * removing the key.
     */
    fun getCheckedIds(): List<String> {
        // The order follows HashMap iteration, not the order of rows in the list.
        val result = ArrayList<String>()
        val entries = checkStates.entries
        for ((key, value) in entries) {
            if (value) {
                result.add(key)
            }
        }
        return result
    }

    override fun getItemCount() = items.size

    /**
     * onItemClick fires after an expand toggle outside check mode. onSelectionChanged fires after
     * a check toggle in check mode. onItemLongPress gets the bound position.
     */
    interface OnClickListener {
        fun onItemClick()
        fun onItemLongPress(position: Int)
        fun onSelectionChanged()
    }

    /**
     * The helpers are static and take the adapter explicitly, so they read and write its private
     * state through that reference.
     */
    companion object {

        /**
         * alarmPicUrl is the URL that is displayed. imageUrl and deviceSerial only go to the
         * downloader, through DecryptFileInfo, for decryption. With an empty alarmPicUrl, the
         * image area is hidden and no load starts.
         */
        private fun loadImage(
            holder: CustomViewHolder,
            isEncrypted: Boolean,
            deviceSerial: String,
            imageUrl: String?,
            alarmPicUrl: String
        ) {
            holder.itemView.findViewById<ImageView>(R.id.message_image).setBackgroundDrawable(null)

            if (alarmPicUrl.isNullOrEmpty()) {
                holder.itemView.findViewById<RelativeLayout>(R.id.message_image_layout).visibility =
                    View.GONE
                holder.itemView.findViewById<ImageView>(R.id.message_image).setImageDrawable(null)
                return
            }
            holder.itemView.findViewById<RelativeLayout>(R.id.message_image_layout).visibility =
                View.VISIBLE
            // Shows a placeholder until ImageLoader delivers the image or one of its fallback
            // drawables.
            holder.itemView.findViewById<ImageView>(R.id.message_image)
                .setImageResource(R.drawable.notify_bg)

            val decryptFileInfo = DecryptFileInfo(deviceSerial, imageUrl ?: "")
            // Empty URIs and failed loads show the same failure drawable. A failed decryption
            // shows the locked drawable. Decryption runs only when isEncrypted is true.
            val imgOptions = DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .needDecrypt(isEncrypted)
                .showImageForEmptyUri(R.drawable.img_message_list_failed_load)
                .showImageOnFail(R.drawable.img_message_list_failed_load)
                .showImageOnDecryptFail(R.drawable.img_message_list_locked)
                .extraForDownloader(decryptFileInfo)
                .build()

            val imageLoader = ImageLoader.getInstance()
            imageLoader.displayImage(
                alarmPicUrl,
                holder.itemView.findViewById<ImageView>(R.id.message_image),
                imgOptions,
                object : ImageLoadingListener {
                    // Each listener finds the progress bar through the captured holder, so it
                    // updates whatever row that view shows when the callback runs.
                    override fun onLoadingStarted(imageUri: String, view: View) {
                        holder.itemView.findViewById<ProgressBarHaveText>(R.id.message_image_progress)
                            .setProgress(0)
                        holder.itemView.findViewById<ProgressBarHaveText>(R.id.message_image_progress).visibility =
                            View.VISIBLE
                    }

                    override fun onLoadingFailed(
                        imageUri: String,
                        view: View,
                        failReason: FailReason
                    ) {
                        holder.itemView.findViewById<ProgressBarHaveText>(R.id.message_image_progress).visibility =
                            View.GONE
                    }

                    override fun onLoadingComplete(
                        imageUri: String,
                        view: View,
                        loadedImage: Bitmap
                    ) {
                        holder.itemView.findViewById<ProgressBarHaveText>(R.id.message_image_progress).visibility =
                            View.GONE
                    }

                    override fun onLoadingCancelled(imageUri: String, view: View) {
                        holder.itemView.findViewById<ProgressBarHaveText>(R.id.message_image_progress).visibility =
                            View.GONE
                    }
                },
                object : ImageLoadingProgressListener {
                    override fun onProgressUpdate(
                        imageUri: String?,
                        view: View,
                        current: Int,
                        total: Int
                    ) {
                        LogUtil.debug("EventMessageListAdapter", "current=$current,total=$total")
                        // Guards against division by zero when the total size is unknown.
                        // Otherwise the percentage uses integer division, so current 512 of total
                        // 2048 gives 25.
                        if (total == 0) {
                            holder.itemView.findViewById<ProgressBarHaveText>(R.id.message_image_progress)
                                .setProgress(0)
                        } else {
                            holder.itemView.findViewById<ProgressBarHaveText>(R.id.message_image_progress)
                                .setProgress(current * 100 / total)
                        }
                    }
                }
            )
        }

        /**
         * Called by the checked-change listener with the position captured at bind time. It stores
         * false as well as true and does not notify the click listener.
         */
        private fun updateCheckState(adapter: EventMessageListAdapter, isChecked: Boolean, position: Int) {
            val logInfo = adapter.items[position]
            adapter.checkStates[logInfo.alarmId] = isChecked
        }

        private fun onItemClick(
            adapter: EventMessageListAdapter,
            view: View,
            position: Int
        ) {
            when (view.id) {
                R.id.message_layout -> {
                    // Outside check mode, a tap expands the tapped item and collapses all others.
                    // Tapping an expanded item collapses it. Items sharing its alarmId toggle
                    // together.
                    if (!adapter.checkMode) {
                        // Items that share the tapped alarmId flip together, and all others
                        // collapse. For example, with A and B sharing id1 and both collapsed, and
                        // C (id2) expanded, tapping A expands A and B and collapses C.
                        for (logInfo in adapter.items) {
                            if (adapter.items[position].alarmId == logInfo.alarmId) {
                                logInfo.isExpanded = !logInfo.isExpanded

                            } else {
                                logInfo.isExpanded = false
                            }
                        }
                        // A full rebind is needed because any number of rows may have changed
                        // their expansion.
                        adapter.notifyDataSetChanged()
                        adapter.clickListener?.onItemClick()
                        return
                    }
                    val checkView =
                        view.findViewById<CheckBox>(R.id.message_check)
                    // Toggling fires the checkbox's checked-change listener, which records the new
                    // state in checkStates before onSelectionChanged runs.
                    checkView.toggle()
                    adapter.clickListener?.apply {
                        checkView.isChecked
                        onSelectionChanged()
                    }
                }

                // The state was already recorded by the checked-change listener, so this branch
                // only notifies.
                R.id.message_check -> {
                    val checkView = view as CheckBox
                    adapter.clickListener?.run {
                        checkView.isChecked
                        onSelectionChanged()
                    }
                }
            }
        }

        private fun onItemLongClick(
            adapter: EventMessageListAdapter,
            view: View,
            position: Int
        ): Boolean {
            when (view.id) {
                R.id.message_layout -> {
                    adapter.clickListener?.onItemLongPress(position)
                }
            }
            // Returns true to consume the long press, so no click is delivered after it.
            return true
        }
    }
}
