package com.hikvision.hikconnect.devicesetting.setting

import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.sdk.app.BasePresenter

class DeviceSettingPresenter(val view: DeviceSettingContract.View) : BasePresenter(view), DeviceSettingContract.Presenter {

    companion object {

        /**
         * 在指定的recyclerView里查找指定类型的holder
         */
        @JvmStatic
        fun <T : AbstractSettingHolder> findChildHolder(holderClass: Class<T>, view: RecyclerView): T? {
            // Only holders currently attached as children are searched; a holder scrolled off
            // screen or recycled is not found and null is returned.
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val child = view.getChildAt(i)
                val holder = view.getChildViewHolder(child) ?: continue
                // Exact class match, so a subclass of holderClass does not count; the first match
                // in child order wins.
                if (holder.javaClass == holderClass) {
                    return holder as T
                }
            }
            return null
        }
    }
}
