/*
 * Binds each MessageSendPhoneAdvancedInfo to a row that shows its numbers and passes taps to the
 * click listener with that entry's PhoneAdvanced, which may be null. Rows read the list when they
 * are bound, so the owner can change the list and call notifyDataSetChanged to refresh them.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.phone

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedInfo

class MessagePhoneListAdapter(private val context: Context, private val phoneList: List<MessageSendPhoneAdvancedInfo>, internal val clickListener: OnItemClickListener, private val longClickListener: OnItemLongClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_message_phone_list_axiom2_component, parent, false))
    }

    /**
     * The cast holds because onCreateViewHolder only creates this adapter's ViewHolder; listeners
     * are set again on each bind because holders are recycled across positions.
     */
    override fun onBindViewHolder(hodler: RecyclerView.ViewHolder, position: Int) {
        val holder = hodler as ViewHolder
        val phoneAdvanced = phoneList[position].phoneAdvanced
        holder.numberText.text = phoneAdvanced?.numbers
        holder.itemView.setOnClickListener { clickListener.onItemClick(phoneAdvanced) }
        // Returning true marks the long press as handled, so no click follows it.
        holder.itemView.setOnLongClickListener {
            true
        }
    }

    override fun getItemCount(): Int {
        return phoneList.size
    }

    interface OnItemClickListener {
        fun onItemClick(phoneAdvanced: MessageSendPhoneAdvancedInfo.PhoneAdvanced?)
    }

    interface OnItemLongClickListener;

    class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        internal val numberText: TextView = rootView.findViewById(R.id.tv_phone_no)

    }

}
