/*
 * Binds a list of AddDeviceType entries to grid cells that show each type's small image and name.
 * Taps are reported by posting OnClickTypeEvent on the default EventBus rather than through a
 * callback. The clazzName given to the constructor goes into each event so a subscribing screen
 * can ignore events from other adapters.
 */
package com.hikvision.hikconnect.add.choose

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import org.greenrobot.eventbus.EventBus

class DeviceTypeChooseAdapter(val clazzName: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created from the first parent's context and reused for later cells.
     */
    private var layoutInflater: LayoutInflater? = null

    /**
     * Assigning a new list does not notify the adapter by itself.
     */
    var dataList: List<AddDeviceType> = ArrayList()

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Either view is null if the item layout lacks its id, and binding then skips it.
        val deviceImage: ImageView? = itemView.findViewById(R.id.device_image_iv)
        val deviceName: TextView? = itemView.findViewById(R.id.device_name_tv)
    }

    inner class OnClickTypeEvent(val position: Int, val simpleClassName: String)

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.context)
        }
        val itemView = layoutInflater!!.inflate(R.layout.item_device_sub_type_choose, parent, false)
        return VH(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val type = dataList[position]
        vh.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reads adapterPosition at tap time rather than the bound position, so the event
                // carries the holder's current position.
                EventBus.getDefault().post(OnClickTypeEvent(vh.adapterPosition, clazzName))
            }
        })
        vh.deviceImage?.setImageResource(type.getSmallDeviceImage())
        vh.deviceName?.setText(type.getDeviceTypeName())
    }
}
