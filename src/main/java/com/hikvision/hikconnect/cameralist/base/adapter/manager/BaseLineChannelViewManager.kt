/*
 * Binds child rows, one camera of a device, in the expandable line list. The list code takes the
 * layout id and a holder from this manager, then calls bindView, which casts and passes to
 * bindChildView. bindChildView fills background, click handling, name color, icon, a hint text
 * and, for W2S devices, a battery view. Subclasses can swap both the holder type and the binding.
 */
package com.hikvision.hikconnect.cameralist.base.adapter.manager

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.holder.BaseLineChannelViewHolder
import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManager
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel

open class BaseLineChannelViewManager(val clickListener: ICameraListItemClickListener) : ExpandListViewViewHolderManager() {
 override fun bindView(holder: Any?, `object`: Any?, context: Context?, isLastChild: Boolean, groupPosition: Int) {
  // The unchecked casts assume child rows always carry a ChannelDeviceInfo and a holder of type
  // BaseLineChannelViewHolder.
  bindChildView(holder as BaseLineChannelViewHolder, `object` as ChannelDeviceInfo, context!!, isLastChild, groupPosition)
 }

 override fun getViewHolder(itemView: View?): Any {
  return createViewHolder(itemView!!)
 }


 override fun getLayoutId(): Int {
  return R.layout.line_adapter_base_child_item
 }

 /**
  * Subclasses with their own holder type override this.
  */
 open fun createViewHolder(itemView: View): BaseLineChannelViewHolder {
  return BaseLineChannelViewHolder(itemView)
 }

 open fun bindChildView(holder: BaseLineChannelViewHolder, `object`: ChannelDeviceInfo, context: Context, isLastChild: Boolean, groupPosition: Int) {
  val cameraInfo = `object`.cameraInfo
  val deviceInfo = `object`.deviceInfo
  // Without the child layout the whole row is left unbound, including the name text.
  if (holder.childLayout == null) {
   return
  }
  holder.childLayout.setBackgroundColor(context.resources.getColor(R.color.c6))

  // The handler captures this binding's device and camera pair, replacing whatever a recycled row
  // held before.
  holder.childLayout.setOnClickListener({
   clickListener.onCameraAction(deviceInfo, cameraInfo)
  })
  // Active styling needs both an online camera and an upgradable device; an online camera on a
  // non-upgradable device still gets the c5 color and an offline icon.
  if (cameraInfo.isOnline && deviceInfo.isUpgradable) {
   holder.nameTextView.setTextColor(context.resources.getColor(R.color.text_black))
   if (cameraInfo.isShared) {
    holder.deviceImageView.setBackgroundResource(R.drawable.new_home_camera_zero)
   } else {
    holder.deviceImageView.setBackgroundResource(R.drawable.new_home_camera)
   }
  } else {
   holder.nameTextView.setTextColor(context.resources.getColor(R.color.c5))
   if (cameraInfo.isShared) {
    holder.deviceImageView.setBackgroundResource(R.drawable.new_home_camera_zero_offline)
   } else {
    holder.deviceImageView.setBackgroundResource(R.drawable.new_home_camera_offline)
   }
  }
  // An offline camera always shows the offline hint. An online one shows the sharing text only
  // when encrypted and not shared. Every branch sets visibility, so recycled rows keep no stale
  // hint.
  if (cameraInfo.isOnline) {
   if (cameraInfo.isEncrypted && !cameraInfo.isShared) {
    holder.shareHintView.setText(R.string.sharing)
    holder.shareHintView.visibility = View.VISIBLE
   } else {
    holder.shareHintView.visibility = View.GONE
   }
  } else {
   holder.shareHintView.setText(R.string.offline_text)
   holder.shareHintView.visibility = View.VISIBLE
  }
  holder.nameTextView.text = cameraInfo.cameraDescription
  // The comparison is by reference against DeviceModel.W2S. For those devices, streamCount is what
  // gets passed to setPrecent.
  if (deviceInfo.deviceModel === DeviceModel.W2S) {
   holder.batteryView.visibility = View.VISIBLE
   holder.batteryView.setPrecent(cameraInfo.streamCount)
  } else {
   holder.batteryView.visibility = View.GONE
  }
 }


}
