/*
 * Binds UI linkage records to list rows that show trigger and response device labels, their event
 * texts, a result icon and the trigger time. setRecords swaps the whole backing list and redraws
 * everything. Each bind looks up string resources for the event codes and writes them into the
 * row's views.
 */
package com.hikvision.hikconnect.msg.page.linkage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.msg.R
import com.hikvision.hikconnect.sdk.app.listfragment.BaseRecycleViewAdapter
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.UILinkageRecordInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MessageLinkageRecordAdapter(private val context: Context) : BaseRecycleViewAdapter<UILinkageRecordInfo>() {

    companion object {
    }

    override fun onCreateItemView(parent: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.message_linkage_record_item, parent, false)
    }



    /**
     * This replaces rather than appends, so the list passed in must hold every row to be shown.
     */
    fun setRecords(records:List<UILinkageRecordInfo>){
        items.clear()
        items.addAll(records)
        notifyDataSetChanged()
    }

    override fun onBindItemView(holder: CustomViewHolder, position: Int, itemViewType: Int) {
        // 获取数据
        val uiLinkageRecordInfo = items[position]
        val triggerEventType = TriggerEventType.findResIdByValue(uiLinkageRecordInfo.triggerEvent)
        var msgContextStr = ""
        // A resource id of 0 means the trigger code has no known text, and a single space is shown
        // instead.
        if (triggerEventType != 0) {
            msgContextStr = context.resources.getString(triggerEventType)
        } else {
            msgContextStr = " "
        }

        var childContextStr = ""
        // The action text depends on both the event code and its parsed values, and 0 again means
        // no match.
        if(ActionType.getResId(uiLinkageRecordInfo.actionEvent, uiLinkageRecordInfo.actionValues) != 0) {
            childContextStr = context.resources.getString(
                ActionType.getResId(uiLinkageRecordInfo.actionEvent, uiLinkageRecordInfo.actionValues))
        } else {
            childContextStr = " "
        }

        val img = holder.itemView.findViewById<ImageView>(R.id.linkage_result)
        // Only a result of 0 counts as success; any other value gets the failure icon.
        if (uiLinkageRecordInfo.result == 0) {
            img.setImageResource(R.drawable.icon_linkage_suc)
        } else {
            img.setImageResource(R.drawable.icon_linkage_fail)
        }
        // triggerTime is read as epoch milliseconds and shown only as hour and minute in the
        // default locale and time zone, so records from different days can show the same text.
        val formatData =
            SimpleDateFormat("HH:mm",Locale.getDefault()).format(Date(uiLinkageRecordInfo.triggerTime))

        holder.itemView.findViewById<TextView>(R.id.linkage_time_short).text = formatData
        holder.itemView.findViewById<TextView>(R.id.trigger_device_name).text = uiLinkageRecordInfo.triggerInfo
        holder.itemView.findViewById<TextView>(R.id.trigger_device_action).text = msgContextStr
        holder.itemView.findViewById<TextView>(R.id.response_device_name).text = uiLinkageRecordInfo.actionInfo
        holder.itemView.findViewById<TextView>(R.id.response_device_action).text = childContextStr
    }
}
