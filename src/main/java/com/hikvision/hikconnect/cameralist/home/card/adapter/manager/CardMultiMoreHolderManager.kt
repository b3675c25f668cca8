/*
 * Binds the footer row that closes a multi-device card. When CardMultiMoreInfo.isMore is null the
 * footer is static. Otherwise it is a toggle whose arrow and label follow isMore, and a tap sends
 * the device serial to listener.onSearchText. This manager extends BaseViewHolderManager directly,
 * not the title manager, so it stores its own context and listener. The isMore state lives in the
 * item, and this class only reads it.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.manager.BaseViewHolderManager
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardMultiMoreViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardMultiMoreInfo
import com.elvoro.iVMS.ui.control.util.Utils

class CardMultiMoreHolderManager(listener: ICameraListItemClickListener, context:Context) : BaseViewHolderManager() {
    /**
     * Kept because the base class receives no constructor arguments; it is used for dp-to-pixel
     * padding.
     */
    private val context: Context = context
    private val listener: ICameraListItemClickListener = listener
    override fun createViewHolder(itemParent: ViewGroup?): BaseViewHolder {
        return CardMultiMoreViewHolder(inflateItemView(itemParent))

    }

    override fun getLayoutId(): Int {
        return R.layout.card_adapter_multi_more_item
    }

    /**
     * Precondition: item must be a CardMultiMoreInfo. The holder is cast as nullable, but the !!
     * uses below throw if it is null.
     */
    override fun bindViewHolder(item: Any?, holder: BaseViewHolder?) {
        val info = item as CardMultiMoreInfo
        val moreHolder = holder as CardMultiMoreViewHolder?
        if (info.isMore == null) {
            // A null isMore means no toggle: the arrow is hidden, the plain shadow background is
            // used and any click listener is cleared. With no cameras, the label reads
            // channel_not_link with 20dp bottom padding; with any camera, the label is hidden. The
            // early return skips the toggle setup.
            moreHolder!!.multiArrowIv.visibility = View.GONE
            moreHolder!!.bottomLayout.setBackgroundResource(R.drawable.multi_bottom_shadow)
            if (info.iDeviceInfo.cameraList.size != 0) {
                moreHolder!!.bottomLayout.setOnClickListener(null)
                moreHolder!!.multiBottomTv.visibility = View.GONE
            } else {
                moreHolder!!.bottomLayout.setOnClickListener(null)
                moreHolder!!.multiBottomTv.visibility = View.VISIBLE
                moreHolder!!.multiBottomTv.setText(R.string.channel_not_link)
                moreHolder!!.multiBottomTv!!.setPadding(0, 0, 0, Utils.dp2px(context, 20.0f))
            }
            return
        }
        //判断item收起图标
        moreHolder!!.multiArrowIv!!.visibility = View.VISIBLE
        // In toggle mode, text and arrow use 10dp bottom padding, replacing the 20dp a recycled
        // view may still carry from the null branch.
        moreHolder!!.multiBottomTv.visibility = View.VISIBLE
        moreHolder!!.multiBottomTv.setPadding(0, 0, 0, Utils.dp2px(context, 10.0f))
        moreHolder!!.multiArrowIv.setPadding(0, 0, 0, Utils.dp2px(context, 10.0f))
        moreHolder!!.bottomLayout.setBackgroundResource(R.drawable.card_bottom_radius_shadow)
        // true shows the down arrow with localmgt_management_txt; false shows the up arrow with
        // pack_up.
        if (info.isMore!!) {
            moreHolder!!.multiArrowIv.setImageResource(R.drawable.camera_arrow_down)
            moreHolder!!.multiBottomTv.setText(R.string.localmgt_management_txt)
        } else {
            moreHolder!!.multiArrowIv.setImageResource(R.drawable.camera_arrow_up)
            moreHolder!!.multiBottomTv.setText(R.string.pack_up)
        }
        // The serial is read at tap time from the info captured when bound; nothing here flips
        // isMore.
        moreHolder!!.bottomLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val deviceSerial = info.iDeviceInfo.deviceSerial
                listener.onSearchText(deviceSerial)
            }
        })
    }
}
