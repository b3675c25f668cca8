/*
 * Shows each entry of the given phone list as a row with its number and passes the tapped entry's
 * PhoneAdvanced to the click listener. The list is read by reference, so the owner changes it and
 * calls notifyDataSetChanged to update the rows.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.network.push

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedInfo

class MessagePhoneListAdapter(
        private val context: Context,
        private val phoneList: List<MessageSendPhoneAdvancedInfo>,
        private val clickListener: OnItemClickListener,
        private val longClickListener: OnItemLongClickListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        val viewHolder = holder as ViewHolder
        val item = phoneList[position].phoneAdvanced
        viewHolder.phoneNumberView.text = item?.numbers
        holder.itemView.setOnClickListener {
            clickListener.onItemClick(item)
        }
        // Returning true consumes the long press, so no click follows it, and neither listener is
        // called.
        holder.itemView.setOnLongClickListener {
            true
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        val view = inflater.inflate(R.layout.item_message_phone_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return phoneList.size
    }


    class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val phoneNumberView: TextView = rootView.findViewById(R.id.tv_phone_no)
    }

    interface OnItemClickListener {
        /**
         * The item is null when an entry has no phoneAdvanced.
         */
        fun onItemClick(item: MessageSendPhoneAdvancedInfo.PhoneAdvanced?)
    }

    interface OnItemLongClickListener {
    }
}
