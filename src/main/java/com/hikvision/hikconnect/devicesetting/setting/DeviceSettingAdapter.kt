/*
 * Turns a list of setting types into rows. Each row's view type is its enum ordinal, which
 * onCreateViewHolder maps back to a type. ItemDeterminer then gives the layout and holder class
 * for that type, and the holder is built by reflection. Any missing mapping, non-positive layout
 * or construction failure falls back to an empty blank row. All holders share one
 * CompositeDisposable owned here, and binding simply asks the holder to update itself.
 */
package com.hikvision.hikconnect.devicesetting.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.devicesetting.holder.BlankViewHolder
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.util.LogUtil
import io.reactivex.disposables.CompositeDisposable

class DeviceSettingAdapter(
        context: Context,
        private val infoProvider: InfoProvider?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Passed into every holder; the owning activity clears it on destroy.
     */
    internal val compositeDisposable = CompositeDisposable()
    /**
     * Set wholesale by the activity, which must call notifyDataSetChanged afterwards.
     */
    internal var settingTypes = ArrayList<SettingType>()
    private val inflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        LogUtil.debug(TAG, "onCreateViewHolder()$position")
        (holder as AbstractSettingHolder).update()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        LogUtil.debug(TAG, "onCreateViewHolder()$viewType")
        // A null result here is turned into a blank row by createViewHolder.
        val settingType = SettingType.fromOrdinal(viewType)
        return createViewHolder(settingType, parent)
    }

    override fun getItemViewType(position: Int): Int {
        // For example, a type with ordinal 3 yields view type 3, which fromOrdinal(3) turns back
        // into that type.
        return settingTypes[position].ordinal
    }

    override fun getItemCount(): Int {
        return settingTypes.size
    }

    private fun createBlankViewHolder(): BlankViewHolder {
        return BlankViewHolder(View(infoProvider?.getActivity()), infoProvider, compositeDisposable)
    }

    private fun createViewHolder(
            settingType: SettingType?,
            parent: ViewGroup
    ): AbstractSettingHolder {
        if (settingType == null) {
            return createBlankViewHolder()
        }
        // A type with no entry in the map gets a blank row.
        val (layoutRes, holderClass) = ItemDeterminer.getItemMap()[settingType]
                ?: return createBlankViewHolder()
        // A zero or negative layout id means the type has no layout to inflate.
        if (layoutRes <= 0) {
            return createBlankViewHolder()
        }
        try {
            val itemView = inflater.inflate(layoutRes, parent, false)
            val infoProviderClass = InfoProvider::class.java
            val viewGroupClass = View::class.java
            val compositeDisposableClass = CompositeDisposable::class.java
            // The holder class must declare a constructor taking exactly View, InfoProvider and
            // CompositeDisposable; any other signature throws and is caught below.
            val constructor = holderClass.getDeclaredConstructor(
                    viewGroupClass,
                    infoProviderClass,
                    compositeDisposableClass
            )

            return constructor.newInstance(
                    itemView,
                    infoProvider,
                    compositeDisposable
            ) as AbstractSettingHolder
        } catch (e: Exception) {
            // Inflation and reflection errors are swallowed, leaving a blank row in place of the
            // setting.
            return createBlankViewHolder()
        }
    }

    companion object {
        private const val TAG = "DeviceSettingAdapter"
    }
}
