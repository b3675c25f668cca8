/*
 * Renders a mixed list of group, report, title and empty-footer models in a RecyclerView, choosing
 * a layout for each item by the model's runtime type. getItemViewType maps each model class to a
 * view type, and onCreateViewHolder inflates the matching layout. onBindViewHolder then casts the
 * model back and fills in the holder. Clicks go to the ICallbackListener as adapter positions,
 * except where a dialog is shown instead. The list is held by reference, so the caller changes it
 * and must notify the adapter, and the companion's dialog builders can also be called from
 * outside.
 */
package com.hikvision.hikconnect.flow.control.group.view

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.flow.control.R
import com.hikvision.hikconnect.flow.control.group.model.FlowGroupEmptyModel
import com.hikvision.hikconnect.flow.control.group.model.FlowGroupModel
import com.hikvision.hikconnect.flow.control.group.model.FlowGroupReportModel
import com.hikvision.hikconnect.flow.control.group.model.FlowGroupTitleModel
import com.hikvision.hikconnect.sdk.util.Utils

/**
 *
 * 分组数据填充adapter
 */
class FlowGroupAdapter(private val mFlowGroupModelList: ArrayList<Any>, private val mCallbackListener: ICallbackListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are the view type codes. Any other model falls through to super.getItemViewType, which
     * returns 0, and so gets the group item layout.
     */
    companion object {
        private const val TYPE_FOOTER = 1
        private const val TYPE_REPORT = 2
        private const val TYPE_TITLE = 3

        /**
         * Builds a non-cancelable dialog that puts the group's faults after a fixed description.
         * Only one blank line separates the description from the first section, because
         * hasPrevious stops later sections from adding another. For example, a group with offline
         * and expired channels gets one blank line, then the offline list, then the expired list.
         * Spacing between the sections is left to the model's append methods.
         */
        fun createFlowGroupDeviceException(context: Context, model: FlowGroupModel): AlertDialog {
            val builder = SpannableStringBuilder()
            builder.append(context.getString(R.string.flow_c_group_device_exception_describe))
            var hasPrevious = false
            if (model.hasOfflineChannel()) {
                builder.append("\n\n")
                hasPrevious = true
                model.appendOfflineChannels(context, builder)
            }
            if (model.hasExpiredChannel()) {
                if (!hasPrevious) {
                    builder.append("\n\n")
                }
                hasPrevious = true
                model.appendExpiredChannels(context, builder)
            }
            if (model.hasPermissionInvalid()) {
                if (!hasPrevious) {
                    builder.append("\n\n")
                }
                model.appendPermissionErrors(context, builder)
            }
            return AlertDialog.Builder(context).setTitle(R.string.device_error)
                .setMessage(builder).setPositiveButton(R.string.i_know) { dialog, _ ->
                    dialog.dismiss()
                }.setCancelable(false).create()
        }

        /**
         * Shows a plain message with a single dismiss button; because it is not cancelable, only
         * that button closes it.
         */
        fun createFlowGroupCommonTips(context: Context, message: String): AlertDialog {
            return AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.i_know) { dialog, _ ->
                dialog.dismiss()
            }.setCancelable(false).create()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Unknown view types, including 0 for plain group models, fall through to the group item
        // layout.
        return when(viewType){
            TYPE_FOOTER ->{
                val view = LayoutInflater.from(parent.context).inflate(R.layout.flow_group_empty, parent, false)
                FlowGroupEmptyViewHolder(view)
            }

            TYPE_REPORT ->{
                val view = LayoutInflater.from(parent.context).inflate(R.layout.flow_group_report, parent, false)
                FlowGroupReportViewHolder(view)
            }
            TYPE_TITLE ->{
                val view = LayoutInflater.from(parent.context).inflate(R.layout.flow_group_title, parent, false)
                FlowGroupTitleViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.flow_group_item, parent, false)
                FlowGroupViewHolder(view)
            }
        }
    }

    /**
     * The checks run in order: report, title, then empty. Group models, and any other type, return
     * the default.
     */
    override fun getItemViewType(position: Int): Int {
        val model = mFlowGroupModelList[position]
        return if (model is FlowGroupReportModel) {
            TYPE_REPORT
        } else if (model is FlowGroupTitleModel){
            TYPE_TITLE
        } else if (model is FlowGroupEmptyModel) {
            TYPE_FOOTER
        } else {
            super.getItemViewType(position)
        }
    }

    override fun getItemCount(): Int {
        return mFlowGroupModelList.size
    }

    /**
     * Each holder type reads its own model type, so a holder that does not match its model's type
     * would fail the cast.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val flowGroupModel = mFlowGroupModelList[position]
        if (holder is FlowGroupEmptyViewHolder) {
            //刷新布局
            holder.refreshIv.setOnClickListener {
                mCallbackListener
                        .onItemClick(position)
            }

            //补充空余高度
            val layoutParams  = holder.refreshRoot.layoutParams
            // The footer takes half the screen height so the empty state fills the space. The
            // layoutParams are reassigned so that the new height is applied.
            layoutParams.height = Utils.getScreenHeight(holder.refreshIv.context) / 2
            holder.refreshRoot.layoutParams = layoutParams
        }else if (holder is FlowGroupReportViewHolder) {
            val flowGroupReportModel  = flowGroupModel as FlowGroupReportModel
            // An empty content string hides the line entirely instead of showing a blank row.
            if (flowGroupReportModel.content.isEmpty()) {
                holder.alarmTimeView.visibility = View.GONE
            } else {
                holder.alarmTimeView.visibility = View.VISIBLE
                holder.alarmTimeView.text = flowGroupReportModel.content
            }
            // The report row's click goes to the same onItemClick as a group row, so the listener
            // must tell the two apart by the item at that position.
            holder.itemView.setOnClickListener {
                mCallbackListener.onItemClick(position)
            }

        } else if (holder is FlowGroupTitleViewHolder) {
            // Title rows have nothing to bind.
            return;
        } else if (holder is FlowGroupViewHolder) {
            val flowGroupModel = flowGroupModel as FlowGroupModel
            holder.nameView.text = flowGroupModel.groupName
            holder.siteNameView.text = flowGroupModel.siteName
            // Free places are threshold minus currentNum, clamped at zero. A threshold of 10 with
            // 12 entered shows 0 in red, while 10 with 7 entered shows 3 in green.
            var enterableNum = flowGroupModel.threshold - flowGroupModel.currentNum
            if (enterableNum < 0) {
                enterableNum = 0
            }

            if (enterableNum > 0) {
                holder.enterableNumView.setTextColor(Color.parseColor("#86E384"))
            } else {
                holder.enterableNumView.setTextColor(Color.parseColor("#ff5353"))
            }
            holder.enterableNumView.text = enterableNum.toString()
            holder.enteredNumView.text = flowGroupModel.currentNum.toString()

            //展开details
            holder.settingIcon.visibility = View.VISIBLE
            // Expanding the details is delegated to the listener by position.
            holder.settingIcon.setOnClickListener {
                mCallbackListener.onExpandClick(position)
            }

            //设备异常icon
            val hasOfflineChannel = flowGroupModel.hasOfflineChannel()
            val hasExpiredChannel = flowGroupModel.hasExpiredChannel()
            val hasPermissionInvalid = flowGroupModel.hasPermissionInvalid()
            // The icon shows if any of the three faults is present. The disabled check below can
            // hide it again.
            if (hasOfflineChannel || hasExpiredChannel || hasPermissionInvalid) {
                holder.exceptionIcon.visibility = View.VISIBLE
            } else {
                holder.exceptionIcon.visibility = View.GONE
            }

            holder.exceptionIcon.setOnClickListener {
                val context = it.context
                // A fresh dialog is built on each tap from the model bound at that time.
                val tipsDialog = createFlowGroupDeviceException(context, flowGroupModel)
                tipsDialog.show()
            }

            // Tapping the row opens the group unless every channel of every device is expired, in
            // which case a tip is shown instead. The scan runs only when hasExpiredChannel is
            // true. It stops at the first channel whose expired value is not 2. For example, two
            // devices whose channels are all 2 give hasAllExpired true, while a single channel
            // with another value anywhere opens the group. Here devices and each channels list are
            // asserted non-null.
            holder.itemView.setOnClickListener {
                var hasAllExpired = false
                if (flowGroupModel.hasExpiredChannel()) {
                    var allExpared = true
                    for (flowDeviceModel in flowGroupModel.devices!!) {
                        var found = false
                        for (flowChannelModel in flowDeviceModel.channels!!) {
                            // 2 marks an expired channel
                            if (flowChannelModel.expired != 2) {
                                found = true
                                break
                            }
                        }
                        if (found) {
                            allExpared = false
                            break
                        }
                    }
                    hasAllExpired = allExpared
                }
                if (hasAllExpired) {
                    val context = it.context
                    val text = context.getString(R.string.flow_c_group_all_channel_expare)
                    val tipsDialog = createFlowGroupCommonTips(context, text)
                    tipsDialog.show()
                } else {
                    mCallbackListener.onItemClick(position)
                }
            }
            // A disabled group hides the exception icon, overriding the choice above, and shows
            // the mask. The mask's own click listener shows the disabled tip.
            val disabled = !flowGroupModel.enabled
            //设备异常icon
            if (disabled) {
                holder.exceptionIcon.visibility = View.GONE
            }

            if (disabled) {
                holder.maskView.visibility = View.VISIBLE
            } else {
                holder.maskView.visibility = View.GONE
            }

            //分组禁用的情况
            holder.maskView.setOnClickListener {
                val context = it.context
                val text = context.getString(R.string.flow_c_group_disable)
                val tipsDialog = createFlowGroupCommonTips(context, text)
                tipsDialog.show()
            }

            // A null or empty device list swaps the content area for a no-device view, and the
            // click listener on that view explains why.
            if (flowGroupModel.devices != null && !flowGroupModel.devices!!.isEmpty()) {
                holder.noDeviceView.visibility = View.GONE
                holder.contentPartView.visibility = View.VISIBLE
            } else {
                holder.noDeviceView.visibility = View.VISIBLE
                holder.contentPartView.visibility = View.GONE
            }
            holder.noDeviceView.setOnClickListener {
                val text = it.context.getString(R.string.flow_c_group_no_device_tips)
                val tipsDialog = createFlowGroupCommonTips(it.context, text)
                tipsDialog.show()
            }

        }

    }

    /**
     * 按钮监听
     */
    interface ICallbackListener{
        /**
         * 条目点击
         * @param position
         */
        fun onItemClick(position: Int)

        /**
         * 展开
         */
        fun onExpandClick(position: Int)
    }
}
