/*
 * Builds a popup for choosing which of a device's cameras to use, with close, select-all and
 * confirm controls. The selection lives in SelectChannelListUtils under deviceSerial. The adapter
 * and the select-all button both write to it, and the adapter's callback recomputes the select-all
 * label after each toggle. Confirm goes on only when the device has at least one channel selected,
 * then closes the popup and calls goSettingPageListener.
 */
package com.hikvision.hikconnect.thermometry.list.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.list.util.SelectChannelListUtils
import com.hikvision.hikconnect.thermometry.list.widget.PopupLayout

class ChoiceChannelDialog(
    private val context: Context,
    val deviceSerial: String,
    private val cameraList: List<ICameraInfo>,
    private val goSettingPageListener: () -> Unit
) {

    /**
     * Assigned in init, so dismissPopup can be called right after construction.
     */
    lateinit var popupLayout: PopupLayout

    init {
        val inflate = View.inflate(context, R.layout.thermometry_choice_channel_dialog, null)
        val closeIv = inflate.findViewById<ImageView>(R.id.closeIv)
        val recyclerView = inflate.findViewById<RecyclerView>(R.id.recyclerView)
        val confirmTv = inflate.findViewById<TextView>(R.id.confirm_tv)
        val selectAllTv = inflate.findViewById<TextView>(R.id.select_all_tv)
        popupLayout = PopupLayout.create(context, inflate)

        val adapter = ChoiceChannelAdapter(context, deviceSerial, cameraList) {
            val channelList = SelectChannelListUtils.getChannelListCache()[deviceSerial]
            // Only the sizes are compared. For example, 4 of 4 cameras selected shows the checked
            // "cancel all" state, while 3 of 4, or no cache entry at all, shows "select all".
            if (channelList != null && channelList.size == cameraList.size) {
                val drawableRight: Drawable = context.resources.getDrawable(R.drawable.icons_chekbox_p)
                selectAllTv.text = context.getString(R.string.cancel_all)
                selectAllTv.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null)
            } else {
                val drawableRight: Drawable = context.resources.getDrawable(R.drawable.icons_chekbox_n)
                selectAllTv.text = context.getString(R.string.select_all)
                selectAllTv.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null)
            }
        }
        recyclerView.adapter = adapter

        closeIv.setOnClickListener { dismissPopup() }
        confirmTv.setOnClickListener {
            if (!SelectChannelListUtils.hasChannels(deviceSerial)) {
                Utils.showLongToastRes(context, R.string.channel_not_selected)
                return@setOnClickListener
            }
            dismissPopup()
            goSettingPageListener()
        }

        selectAllTv.setOnClickListener {
            // 全选
            if (selectAllTv.text == context.getText(R.string.select_all)) {
                val drawableRight: Drawable = context.resources.getDrawable(R.drawable.icons_chekbox_p)
                selectAllTv.text = context.getString(R.string.cancel_all)
                selectAllTv.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null)
                // Replaces this device's selection with the full camera list.
                SelectChannelListUtils.setChannelList(deviceSerial, cameraList)
            } else {
                // 取消全选
                val drawableRight: Drawable = context.resources.getDrawable(R.drawable.icons_chekbox_n)
                selectAllTv.text = context.getString(R.string.select_all)
                selectAllTv.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null)
                SelectChannelListUtils.clearChannels(deviceSerial)
            }
            // Every row is rebound because any checkbox may have changed.
            adapter.notifyDataSetChanged()
        }
    }

    fun dismissPopup() {
        // If the popup has no dialog, the safe call skips dismissal.
        popupLayout.dialog?.dismiss()
    }

}
