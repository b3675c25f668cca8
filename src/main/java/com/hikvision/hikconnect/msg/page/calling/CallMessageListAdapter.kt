/*
 * Binds calling records into rows of a RecyclerView, each row showing a compact summary or, when
 * open, a detail view, plus an optional snapshot image loaded through ImageLoader. setData
 * replaces the items and prunes the selection map. onBindItemView reads the items, the selection
 * map and the edit-mode flag to lay out each row and attach its click handlers. The
 * companion-object handlers write back into the same items (open flags) and selection map, so
 * state changes reach the screen through a rebind. Switching edit mode clears every selection.
 */
package com.hikvision.hikconnect.msg.page.calling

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
import com.hikvision.hikconnect.msg.detail.calling.view.CallingDetailHolderView
import com.hikvision.hikconnect.sdk.app.listfragment.BaseRecycleViewAdapter
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.message.CallingInfo
import com.hikvision.hikconnect.sdk.util.isNotNull
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.widget.ProgressBarHaveText
import com.ys.devicemgr.DeviceManager
import com.ys.universalimageloader.core.DisplayImageOptions
import com.ys.universalimageloader.core.ImageLoader
import com.ys.universalimageloader.core.assist.FailReason
import com.ys.universalimageloader.core.download.DecryptFileInfo
import com.ys.universalimageloader.core.listener.ImageLoadingListener
import com.ys.universalimageloader.core.listener.ImageLoadingProgressListener
import java.text.ParseException
import java.util.HashMap
import java.util.Locale

/**
 * The activity is kept only to be handed to CallingDetailHolderView.showCallingInfo when a row is
 * open.
 */
class CallMessageListAdapter(private val activity: AppCompatActivity) :
    BaseRecycleViewAdapter<CallingInfo>() {

    /**
     * Receives row clicks, long clicks and checkbox changes; every call site checks it for null
     * first, so leaving it unset only silences the callbacks.
     */
    var clickListener: OnClickListener? = null
    /**
     * Selection state keyed by callingId; only entries whose value is true count as selected, and
     * ids missing from the map read as unchecked.
     */
    var checkStates = HashMap<String, Boolean>()
    /**
     * Changed only through setEditMode, which also resets the selection.
     */
    private var editMode = false
    /**
     * Recomputed each time a row view is created; it picks the sign of the sideways shift applied
     * in edit mode.
     */
    private var isRtl = false

    /**
     * 设置列表数据
     */
    fun setData(list: List<CallingInfo>) {
        items.clear()
        items.addAll(list)
        //重新赋值，目的是清空掉，不存在的对象的checkStates
        val oldStates = this.checkStates
        // A fresh map is built rather than filtered in place. For example, old states {a:true,
        // b:false, c:true} with a new list [a, b] leave {a:true}: c is gone from the list and b's
        // false entry is dropped.
        checkStates = HashMap()
        try {
            for (item in list) {
                val key = item.callingId
                val checkState = oldStates[key]
                if (checkState.isNotNull()) {
                    if (checkState!!) {
                        checkStates[key!!] = true
                    }
                }
            }
        } catch (e: ParseException) {
        }

        // The new list and the pruned selection both reach the screen through this full refresh.
        notifyDataSetChanged()
    }

    public override fun onCreateItemView(
        parent: ViewGroup,
        viewType: Int
    ): View {
        // The flag is true when the default locale's layout direction equals 0; it is read in
        // onBindItemView to choose between a -30dp and a 30dp shift.
        isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 0
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.message_call_list_item, parent, false)
    }

    public override fun onBindItemView(
        holder: CustomViewHolder, position: Int, viewType: Int
    ) {
        // The position tag is stored on the row layout (and on the checkbox below) so the views
        // carry the row index they were last bound to.
        holder.itemView.findViewById<LinearLayout>(R.id.message_layout)
            .setTag(R.id.tag_key_position, position)
        if (editMode) {
            holder.itemView.findViewById<CheckBox>(R.id.message_check)
                .setTag(R.id.tag_key_position, position)//打标记

            // This listener replaces the one left by any earlier binding before isChecked is
            // restored further down, so a recycled checkbox cannot write into another row's entry.
            // Because it is already attached when isChecked is set, restoring the box also writes
            // that value back for this row, storing false for ids that had no entry.
            holder.itemView.findViewById<CheckBox>(R.id.message_check)
                .setOnCheckedChangeListener { _, isChecked ->
                    setItemChecked(this,
                        isChecked,
                        position
                    )
                }

            // A direct tap on the checkbox has already toggled it and run the change listener
            // above; this handler only notifies the listener.
            holder.itemView.findViewById<CheckBox>(R.id.message_check)
                .setOnClickListener { view ->
                    handleItemClick(
                        this,
                        view,
                        position
                    )
                }
            // In edit mode the whole row scrolls sideways by 30dp so the checkbox has room; the
            // flag picks the direction.
            if (isRtl) {
                holder.itemView.scrollTo(
                    DensityUtil.dip2px(
                        holder.itemView.context,
                        -30f
                    ), 0
                )
            } else {
                holder.itemView.scrollTo(
                    DensityUtil.dip2px(
                        holder.itemView.context,
                        30f
                    ), 0
                )
            }
        } else {
            // Outside edit mode the offset is reset to 0, so a recycled view that was shifted
            // earlier is shown unshifted.
            holder.itemView.scrollTo(
                DensityUtil.dip2px(
                    holder.itemView.context,
                    0f
                ), 0
            )
        }
        // These handlers are reattached on every bind because the position they capture changes
        // when a view is recycled.
        holder.itemView.findViewById<LinearLayout>(R.id.message_layout)
            .setOnClickListener { view ->
                handleItemClick(
                    this,
                    view,
                    position
                )
            }
        holder.itemView.findViewById<LinearLayout>(R.id.message_layout)
            .setOnLongClickListener { view ->
                handleItemLongClick(
                    this,
                    view,
                    position
                )
            }
        //编辑状态才显示勾选框
        holder.itemView.findViewById<CheckBox>(R.id.message_check).visibility =
            if (editMode) View.VISIBLE else View.GONE
        //获取当前条目呼叫数据
        val callingInfo = items[position]

        val fontDefaultColor = holder.itemView.resources.getColor(R.color.c3)
        val fontSelectColor = holder.itemView.resources.getColor(R.color.c4)
        //编辑状态，通过条目数据的id获取到该条目的勾选状态
        if (editMode) {
            // A missing entry is shown as unchecked.
            val checkState: Boolean? = checkStates[callingInfo.callingId]
            holder.itemView.findViewById<CheckBox>(R.id.message_check).isChecked = checkState ?: false
        }
        holder.itemView.findViewById<TextView>(R.id.message_type).text =
            holder.itemView.context.getString(R.string.someone_is_visiting)
        holder.itemView.findViewById<TextView>(R.id.detail_message_type)
            .text = holder.itemView.context.getString(R.string.someone_is_visiting)
        // A callingStatus of 2 selects the answered icon; any other value, null included, shows
        // the not-answered icon, in both the compact and detail layouts.
        holder.itemView.findViewById<ImageView>(R.id.message_type_icon)
            .setImageResource(if (callingInfo.callingStatus == 2) R.drawable.icon_answered else R.drawable.icon_not_answered)

        holder.itemView.findViewById<ImageView>(R.id.detail_message_type_icon)
            .setImageResource(if (callingInfo.callingStatus == 2) R.drawable.icon_answered else R.drawable.icon_not_answered)


        // The sender line shows the locally known device name; when the device manager has no
        // local device for the serial, the raw serial is shown instead.
        val deviceInfoExt =
            DeviceManager.getDevice(callingInfo.deviceSerial)
                .local() as DeviceInfoExt?
        holder.itemView.findViewById<TextView>(R.id.message_from).text =
            if (deviceInfoExt != null) deviceInfoExt.deviceInfo.name else callingInfo.deviceSerial

        // An empty or null time leaves the field blank instead of being parsed.
        if (callingInfo.callingTime.isNullOrEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.message_time).text = ""
        } else {
            // Takes the second space-separated token and keeps only hours and minutes. A value
            // whose second token is "14:05:33" shows "14:05", and a token without a colon such as
            // "14" is shown unchanged.
            holder.itemView.findViewById<TextView>(R.id.message_time).text =
                callingInfo.callingTime.split(" ".toRegex())
                    .toTypedArray()[1].let { s ->
                    if (s.isNullOrEmpty()) {
                        s
                    } else {
                    val split = s.split(":".toRegex()).toTypedArray()
                    if (split.size >= 2) split[0] + ":" + split[1] else s
                }
            }
        }

        // 设置ProgressBarHaveText默认 进度0
        holder.itemView.findViewById<ProgressBarHaveText>(R.id.message_image_progress).progress = 0
        // 设置ProgressBarHaveText默认 显示
        holder.itemView.findViewById<ProgressBarHaveText>(R.id.message_image_progress).visibility =
            View.VISIBLE
        // A row without a picture cancels any pending load on its ImageView, so a recycled view
        // does not later receive the picture of the row it showed before; the image and progress
        // bar are then cleared and hidden.
        if (TextUtils.isEmpty(callingInfo.picUrl)) {
            // 停止当前的加载任务
            ImageLoader.getInstance().cancelDisplayTask(
                holder.itemView.findViewById<ImageView>(R.id
                    .message_image)
            )
            holder.itemView.findViewById<RelativeLayout>(R.id.message_image_layout).visibility =
                View.GONE
            holder.itemView.findViewById<ImageView>(R.id.message_image)
                .background = null
            holder.itemView.findViewById<ImageView>(R.id.message_image)
                .setImageDrawable(null)
            holder.itemView.findViewById<ProgressBarHaveText>(R.id.message_image_progress).visibility =
                View.GONE
        } else {
            holder.itemView.findViewById<RelativeLayout>(R.id.message_image_layout).visibility =
                View.VISIBLE
            // Any nonzero crypt value asks the loader to decrypt; the serial and checksum go to
            // the downloader through DecryptFileInfo, and a failed decryption shows the locked
            // image rather than the generic failure image.
            val decrypt = callingInfo.crypt != 0
            val serial = callingInfo.deviceSerial
            val checksum = callingInfo.checksum
            val picUrl = callingInfo.picUrl

            holder.itemView.findViewById<ImageView>(R.id.message_image)
                .background = null
            // The placeholder is set first so the old picture of a recycled view is not shown
            // while the new one loads.
            holder.itemView.findViewById<ImageView>(R.id.message_image)
                .setImageResource(R.drawable.notify_bg)

            val options = DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .needDecrypt(decrypt)
                .showImageForEmptyUri(R.drawable.img_message_list_failed_load)
                .showImageOnFail(R.drawable.img_message_list_failed_load)
                .showImageOnDecryptFail(R.drawable.img_message_list_locked)
                .extraForDownloader(DecryptFileInfo(serial, checksum))
                .build()
            // The callbacks below only drive the progress bar: it is reset and shown when loading
            // starts and hidden on failure, completion or cancellation.
            ImageLoader.getInstance().displayImage(picUrl,
                holder
                    .itemView.findViewById<ImageView>(R.id.message_image), options,
                object : ImageLoadingListener {
                    override fun onLoadingStarted(
                        imageUri: String,
                        view: View
                    ) {
                        // 设置ProgressBarHaveText默认 进度0
                        holder.itemView.findViewById<ProgressBarHaveText>(R.id.message_image_progress).progress =
                            0
                        // 设置ProgressBarHaveText默认 显示
                        holder.itemView.findViewById<ProgressBarHaveText>(R.id.message_image_progress).visibility =
                            View.VISIBLE
                    }

                    override fun onLoadingFailed(
                        imageUri:
                        String,
                        view: View,
                        failReason: FailReason
                    ) {
                        // 隐藏ProgressBarHaveText
                        holder.itemView.findViewById<ProgressBarHaveText>(R.id.message_image_progress).visibility =
                            View.GONE
                    }

                    override fun onLoadingComplete(
                        imageUri: String,
                        view: View,
                        loadedImage: Bitmap
                    ) {
                        // 隐藏ProgressBarHaveText
                        holder.itemView.findViewById<ProgressBarHaveText>(R.id.message_image_progress)
                            .visibility = View.GONE
                    }

                    override fun onLoadingCancelled(
                        imageUri: String,
                        view: View
                    ) {
                        // 隐藏ProgressBarHaveText
                        holder.itemView.findViewById<ProgressBarHaveText>(R.id.message_image_progress)
                            .visibility = View.GONE
                    }
                }, object : ImageLoadingProgressListener {
                    // Converts the byte counts to a percentage, for example current=30 and
                    // total=120 give 30*100/120 = 25; a total of 0 shows 0 so there is no division
                    // by zero.
                    override fun onProgressUpdate(
                        imageUri:
                        String?, view: View?, current: Int, total: Int
                    ) {
                        LogUtil.printDebug("download pic", "current=$current,total=$total")
                        // 计算百分比
                        if (total == 0) {
                            // 设置ProgressBarHaveText进度
                            holder.itemView.findViewById<ProgressBarHaveText>(R.id.message_image_progress)
                                .progress = 0
                        } else {
                            // 设置ProgressBarHaveText进度
                            holder.itemView.findViewById<ProgressBarHaveText>(R.id.message_image_progress)
                                .progress = current * 100 / total
                        }
                    }
                })
        }
        // Detail content is filled in only for open rows; closed rows keep whatever the view last
        // held, but that layout is hidden below.
        val callingDetailHolderView =
            holder.itemView.findViewById<CallingDetailHolderView>(R.id
                .call_detail_layout)
        if (callingInfo.isOpen) {
            callingDetailHolderView.showCallingInfo(activity, callingInfo)
        }
        // Exactly one of the detail layout and the compact layout is visible, chosen by the item's
        // open flag.
        val openView = holder.itemView.findViewById<LinearLayout>(R.id.message_layout)
        val isOpen = callingInfo.isOpen
        //详情界面
        openView.findViewById<View>(R.id.call_detail_parent_layout).visibility =
            if (isOpen) View.VISIBLE else View.GONE
        //简洁界面
        openView.findViewById<View>(R.id.item_parent_layout).visibility = if (isOpen) View.GONE else View.VISIBLE

        //未读消息显示标记，已读消息隐藏
        holder.itemView.findViewById<ImageView>(R.id.message_unread).visibility =
            if (callingInfo.msgStatus != 0) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Calling it with the current mode does nothing, so selections survive repeated calls; an
     * actual switch clears them and rebinds every row.
     */
    fun setEditMode(mode: Boolean) {
        if (editMode != mode) {
            editMode = mode
            clearCheckStates()
        }
    }

    /**
     * Items whose callingId is null are skipped, so an empty list, or one with only null ids,
     * counts as all checked.
     */
    fun isAllChecked(): Boolean {
        for (item in items) {
            val callingId = item.callingId
            if (callingId != null) {
                val checkState: Boolean? = checkStates[callingId]
                if (checkState == null || !checkState) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Also triggers a full rebind, which unchecks any visible checkboxes.
     */
    fun clearCheckStates() {
        checkStates.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns only the ids whose stored value is true; their order follows the HashMap and is not
     * the list order.
     */
    fun getCheckedIds(): List<String>? {
        val ids: MutableList<String> = ArrayList<String>()
        for ((key, value) in checkStates) {
            val isChecked = value
            if (isChecked != null && isChecked) {
                ids.add(key)
            }
        }
        return ids
    }

    /**
     * Counts all items, so every entry set through setData gets a row.
     */
    public override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Callbacks for the host screen. onCheckClick carries no arguments, so the host reads the
     * selection back through getCheckedIds or isAllChecked.
     */
    interface OnClickListener {
        fun onItemClick(position: Int)

        fun onItemLongClick(position: Int)
        fun onCheckClick()
    }

    companion object {
        /**
         * Writes the checkbox state for the row's callingId, so the selection stays with the
         * record rather than with the view position.
         */
        private fun setItemChecked(
            adapter: CallMessageListAdapter,
            isChecked: Boolean,
            position: Int
        ) {
            val callingInfo = adapter.items[position]
            adapter.checkStates[callingInfo.callingId] = isChecked
        }

        /**
         * The view id tells a row tap from a checkbox tap, since both are routed here.
         */
        private fun handleItemClick(
            adapter: CallMessageListAdapter,
            view: View,
            position: Int
        ) {
            when (view.id) {
                R.id.message_layout -> {
                    // Outside edit mode a tap works like an accordion: items with the tapped
                    // item's callingId flip their open flag and all other items are closed, then
                    // every row is rebound.
                    if (!adapter.editMode) {
                        for (item in adapter.items) {//类似于手风琴效果
                            if (adapter.items[position].callingId == item.callingId) {
                                item.isOpen = !item.isOpen
                                continue
                            }
                            item.isOpen = false
                        }
                        adapter.notifyDataSetChanged()

                        if (adapter.clickListener.isNotNull()) {
                            adapter.clickListener!!.onItemClick(position)
                        }
                    } else {
                        // In edit mode a tap anywhere on the row toggles its checkbox; the
                        // checkbox's change listener records the new state before the host is
                        // told.
                        val checkBox = view.findViewById<View>(R.id.message_check) as CheckBox
                        checkBox.toggle()
                        if (adapter.clickListener.isNotNull()) {
                            val isChecked = checkBox.isChecked
                            adapter.clickListener!!.onCheckClick()
                        }
                    }
                }
                // The checkbox has already been toggled by its own click and recorded by its
                // change listener, so only the host is notified.
                R.id.message_check -> {
                    if (adapter.clickListener.isNotNull()) {
                        val isChecked = (view as CheckBox).isChecked
                        adapter.clickListener!!.onCheckClick()
                    }
                }
            }
        }

        /**
         * Only long presses on the row layout reach the listener; nothing changes inside the
         * adapter.
         */
        private fun handleItemLongClick(
            adapter: CallMessageListAdapter,
            view: View,
            position: Int
        ): Boolean {
            when (view.id) {
                R.id.message_layout -> if (adapter.clickListener.isNotNull()) {
                    adapter.clickListener!!.onItemLongClick(position)
                }
            }
            // Returning true marks the long press as handled, so no normal click follows it.
            return true
        }
    }

}
