/*
 * Renders a sectioned grid of cloud recordings. Header entries show an hour label. Every other
 * entry shows one CloudFile with a cover image, start time, duration and a selection checkbox. The
 * owner supplies SelectInfoProvider, which says whether select mode is on and which files are
 * selected, and itemClickListener, which receives taps. Both are read only when a row is bound, so
 * after the selection changes the owner has to refresh the adapter before the checkboxes show it.
 */
package com.hikvision.hikconnect.playback.cloud.list

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.sdk.cloud.CloudFile
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.util.EZDateFormat
import com.elvoro.iVMS.ui.control.util.Utils

class CloudGridAdapterEx(
    private val deviceInfo: DeviceInfoEx,
    private val context: Context,
    sectionHeadResId: Int,
    layoutResId: Int,
    data: MutableList<CloudGridData>?
) : BaseSectionQuickAdapter<CloudGridData>(layoutResId, sectionHeadResId, data) {

    /**
     * 图片加载器
     */
    private val imageLoader: CloudImageLoader = CloudImageLoader(context, deviceInfo)

    /**
     * 当天录像的Item回调器
     */
    var itemClickListener: CloudFileItemClickListenerEx? = null

    /**
     * 选择模式信息的提供者
     */
    var selectInfoProvider: SelectInfoProvider? = null

    /**
     * Adds one fixed header row above all sections: centred 14 sp text with 10 dp padding on every
     * side.
     */
    init {
        val headerView = TextView(context)
        headerView.setText(R.string.cloud_list_of_the_day_load_all)
        headerView.setTextColor(context.resources.getColor(R.color.c11))
        val padding = Utils.dpToPx(headerView.context, 10.0f)
        headerView.setPadding(padding, padding, padding, padding)
        headerView.textSize = 14f
        headerView.gravity = Gravity.CENTER_HORIZONTAL
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        headerView.layoutParams =
            RecyclerView.LayoutParams(-1, -2)
        addHeaderView(headerView)
    }

    /**
     * Header entries get their hour label; a null or non-header item leaves the view untouched.
     */
    override fun convertHead(helper: BaseViewHolder?, item: CloudGridData?) {
        if (item != null && item.isHeader) {
            helper?.setText(R.id.hour_of_day, item.header);
        }
    }

    override fun convert(helper: BaseViewHolder?, item: CloudGridData?) {
        // Header entries are bound by convertHead, so only file entries go on from here; a null
        // item throws at the `!!`.
        if (item!!.isHeader) {
            return
        }

        val cloudGroupView = helper!!.getView<ViewGroup>(R.id.cloud_today_layout)
        val coverView = helper.getView<ImageView>(R.id.cover_image)
        val timeView = helper.getView<TextView>(R.id.time_tv)
        val cloudCheckBox = helper.getView<CheckBox>(R.id.check_cloud)
        val durationView = helper.getView<TextView>(R.id.duration)
        val file = item.data

        // Row views are recycled, so every bind hides the group view and clears its click listener
        // instead of keeping whatever the previous item set.
        cloudGroupView.visibility = View.GONE
        coverView.visibility = View.VISIBLE
        cloudGroupView.setOnClickListener(null)

        // Times are in milliseconds. For example, 90,500 ms of recording gives 90 seconds, because
        // integer division drops the remainder.
        val duration = ((file.stopTime - file.startTime) / 1000).toInt()

        durationView.text = EZDateFormat.formatDuration(EZDateFormat.DurationFormat.QUOTES, duration)
        timeView.text = EZDateFormat.format("HH:mm", file.startTime);
        // With no provider the checkbox is hidden and unchecked.
        cloudCheckBox.visibility =
            if (selectInfoProvider?.isSelectMode() ?: false) View.VISIBLE else View.GONE
        cloudCheckBox.isChecked = selectInfoProvider?.isSelected(file) ?: false
        // A tap on the cover and a tap on the checkbox both pass the same checkbox, so the
        // listener can toggle it whichever one was tapped.
        coverView.setOnClickListener {
            itemClickListener?.onItemClick(file, cloudCheckBox)
        }
        cloudCheckBox.setOnClickListener {
            itemClickListener?.onItemClick(file, cloudCheckBox)
        }
        imageLoader.loadCover(file, coverView)
    }

    interface SelectInfoProvider {
        fun isSelectMode(): Boolean

        fun isSelected(file: CloudFile): Boolean
    }


}
