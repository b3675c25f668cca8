/*
 * Drives the device settings screen. fetchData lets FetchDataCallable work out the supported
 * setting types, and FetchDataObserver hands them to the view. The companion helper finds an
 * attached row holder of a given class in the screen's RecyclerView.
 */
package com.hikvision.hikconnect.devicesetting.setting

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import io.reactivex.Observable

class DeviceSettingPresenter(val view: DeviceSettingContract.View) : BasePresenter(view), DeviceSettingContract.Presenter {

    /**
     * Works out off the main thread which setting rows the device supports and hands them to the
     * view.
     */
    fun fetchData(ext: DeviceInfoExt, context: Context) {
        // fromCallable defers FetchDataCallable until subscription, so each fetchData call
        // rebuilds the list from the ext passed in.
        subscribeOnMainThread(
            Observable.fromCallable(FetchDataCallable(ext, context)),
            FetchDataObserver(this)
        )
    }

    companion object {

        /**
         * 在指定的recyclerView里查找指定类型的holder
         */
        @JvmStatic
        fun <T : AbstractSettingHolder> findChildHolder(holderClass: Class<T>, view: RecyclerView): T? {
            // Only children that are currently attached are scanned, so a holder whose row was
            // scrolled off returns null. The match is on the exact class, so a subclass of
            // holderClass does not count.
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val child = view.getChildAt(i)
                val holder = view.getChildViewHolder(child) ?: continue
                if (holder.javaClass == holderClass) {
                    return holder as T
                }
            }
            return null
        }
    }
}
