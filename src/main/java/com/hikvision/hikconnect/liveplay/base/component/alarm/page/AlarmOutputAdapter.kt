/*
 * Binds each DeviceAlarmOutputInfo to a row that shows a name and an on or off switch image, and
 * reports taps to a listener. A tap asks for the opposite of the item's current state. The image
 * changes only after the owner updates the item and rebinds the rows. Each ViewHolder binds its
 * views when it is created.
 */
package com.hikvision.hikconnect.liveplay.base.component.alarm.page

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.R2
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceAlarmOutputInfo

class AlarmOutputAdapter(private val mContext: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The owner replaces this list and must call notifyDataSetChanged afterwards.
     */
    var items: List<DeviceAlarmOutputInfo> = ArrayList()

    /**
     * While this is null, taps are ignored.
     */
    var listener: OnSwitchAlarmOutputListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val info = items[position]
        val buf = StringBuffer()

        // alarm name
        val name = info.name
        // Null or empty names fall back to a generated label. For example, alarmNumber 0 gives the
        // kAlarmOutput string followed by "01", and 11 gives it followed by "12".
        if (name != null && "" != name) {
            buf.append(name)
        } else {
            buf.append(mContext.getString(R.string.kAlarmOutput))
            buf.append(" ")
            val num = info.alarmNumber
            val display_num = num + 1
            // Numbers below 10 get a leading zero, so labels always have at least two digits.
            if (display_num < 10)
                buf.append("0".plus(display_num.toString()))
            else
                buf.append(display_num)
        }
        viewHolder.alarmOutputNameTv.text = buf.toString()

        if (info.isOpen) {
            viewHolder.alarmOutputSwitchIv.setImageResource(R.mipmap.switch_on_btn)
        } else {
            viewHolder.alarmOutputSwitchIv.setImageResource(R.mipmap.switch_off_btn)
        }
        // The divider is hidden only on the last row. It is set both ways because holders are
        // reused across positions.
        if (position == (items.size - 1)) {
            viewHolder.line.visibility = View.INVISIBLE
        } else {
            viewHolder.line.visibility = View.VISIBLE
        }
        // The click listener is replaced on each bind so it captures the current item. It sends
        // alarmNumber, not the row position, and reads isOpen at the moment of the click.
        viewHolder.alarmOutputSwitchIv.setOnClickListener {
            listener?.onSwitchAlarmOutput(info.alarmNumber, !info.isOpen)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.alarm_output_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(R2.id.alarm_output_switch)
        lateinit var alarmOutputSwitchIv: ImageView
        @BindView(R2.id.alarm_output_textview)
        lateinit var alarmOutputNameTv: TextView
        @BindView(R2.id.alarm_output_list_group_divider)
        lateinit var line: TextView
        /**
         * The binding constructor fills the lateinit fields; the returned unbinder is not kept.
         */
        init {
            AlarmOutputAdapter_ViewHolder_ViewBinding(this, itemView)
        }
    }

    interface OnSwitchAlarmOutputListener {
        fun onSwitchAlarmOutput(outputId: Int, isOpen: Boolean)
    }
}
