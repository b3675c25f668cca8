/*
 * Binds device group rows in the expandable line list. bindView casts and delegates to
 * bindDeviceView. That method points the arrow by expansion state, shows or hides it from session,
 * protocolVersion and deviceType2, then fills name, color, icon and a hint. Tapping the arrow
 * reports the group position and the expansion state seen at bind time to the listener.
 */
package com.hikvision.hikconnect.cameralist.base.adapter.manager

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.holder.BaseLineDeviceViewHolder
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManager
import com.hikvision.hikconnect.others.CameraListUtils
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel

open class BaseLineDeviceViewManager(val clickListener: ICameraListItemClickListener) : ExpandListViewViewHolderManager() {

    override fun bindView(holder: Any?, `object`: Any?, context: Context?, isExpanded: Boolean, groupPosition: Int) {
        bindDeviceView(holder as BaseLineDeviceViewHolder, `object` as IDeviceInfo, context!!, isExpanded, groupPosition)
    }

    override fun getViewHolder(itemView: View?): Any {
        return createViewHolder(itemView!!)
    }

    /**
     * Subclasses with their own holder type override this.
     */
    open fun createViewHolder(itemView: View): BaseLineDeviceViewHolder {
        return BaseLineDeviceViewHolder(itemView)
    }

    /**绑定具体数据到holder上 */
    open fun bindDeviceView(holder: BaseLineDeviceViewHolder, data: IDeviceInfo, mContext: Context, isExpand: Boolean, groupPosition: Int) {
        holder.expandIv.setBackgroundResource(when (isExpand) {
            true -> R.drawable.home_line_arrow_up
            else -> R.drawable.home_line_arrow_down
        })

        // the expand arrow only shows when the device has more than one channel to list
        var visibility = when {
            // Without a session: protocolVersion 1 hides the arrow; protocolVersion 2 with
            // deviceType2 1 shows it, unless the device is a DeviceInfoEx whose model is IPC. With
            // a session, deviceType2 must be at least 2, so deviceType2 1 hides it.
            !data.hasSession() -> {
                when {
                    data.protocolVersion <= 1 -> View.GONE
                    data.deviceType2 > 0 -> {
                        when {
                            (data is DeviceInfoEx) && (data.extInfo.deviceModel == DeviceModel.IPC) && data.deviceType2 == 1 -> View.GONE
                            else -> View.VISIBLE
                        }
                    }
                    else -> View.GONE
                }
            }
            else -> {
                when {
                    data.deviceType2 > 1 -> View.VISIBLE
                    else -> View.GONE
                }
            }
        }
        holder.expandIv.visibility = visibility
        holder.deviceLayout.setBackgroundColor(mContext.resources.getColor(R.color.white))
        holder.nameTextView.text = data.alias
        holder.nameTextView.setTextColor(mContext.resources
                .getColor(if (data.isUpgradable) R.color.text_black else R.color.c5))
        holder.deviceImageView.setBackgroundResource(CameraListUtils.getDeviceIcon(data))
        // Reset first so a recycled row drops an earlier hint. It then shows sharing only for
        // upgradable devices with alarm enabled and protocolVersion 1, and the offline text for
        // any non-upgradable device.
        holder.shareHintView.visibility = View.GONE
        if (data.isUpgradable) {
            if (data.isAlarmEnabled && data.protocolVersion == 1) {
                holder.shareHintView.setText(R.string.sharing)
                holder.shareHintView.visibility = View.VISIBLE
            }
        } else {
            holder.shareHintView.setText(R.string.offline_text)
            holder.shareHintView.visibility = View.VISIBLE
        }
        holder.expandIv.setOnClickListener {
            // isExpand is captured at bind time, so the listener receives the state from the last
            // bind, not a fresh reading.
            clickListener.onCheckChanged(groupPosition, isExpand)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.line_adapter_base_device_item
    }


}
