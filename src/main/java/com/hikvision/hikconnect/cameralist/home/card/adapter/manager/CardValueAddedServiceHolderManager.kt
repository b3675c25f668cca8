/*
 * Binds the value-added service row from a ValueAddedServiceInfo. It shows one entry per supported
 * service and a trailing nextLayout while either service is unsupported. Every check writes
 * visibility in both branches, so a recycled holder never keeps the layout state of an earlier
 * item. Taps on the two entries go to the IValueAddeServicedListener: the flow-analysis entry
 * calls onServiceOpened and the temperature entry calls onServiceClosed.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.manager.BaseViewHolderManager
import com.hikvision.hikconnect.cameralist.base.datasource.IValueAddeServicedListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.base.adapter.holder.ValueAddedServiceHolder
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.ValueAddedServiceInfo

class CardValueAddedServiceHolderManager(private val listener: IValueAddeServicedListener, private val context: Context) : BaseViewHolderManager() {

    override fun getLayoutId(): Int {
        return R.layout.value_added_service_adapter
    }

    override fun createViewHolder(viewGroup: ViewGroup): BaseViewHolder {
        val view = inflateItemView(viewGroup)
        return ValueAddedServiceHolder(view)
    }

    override fun bindViewHolder(model: Any?, holder: BaseViewHolder) {
        val item: ValueAddedServiceInfo = model as ValueAddedServiceInfo
        val valueAddedServiceHolder: ValueAddedServiceHolder = holder as ValueAddedServiceHolder
        if (item.supportsFlowAnalysis) {
            valueAddedServiceHolder.passengerFlowAnalysisLayout?.visibility = View.VISIBLE
            valueAddedServiceHolder.passengerFlowAnalysisLayout?.setOnClickListener {
                listener.onServiceOpened()
            }
        } else {
            // A hidden entry keeps any click listener from an earlier bind, but a GONE view
            // receives no taps.
            valueAddedServiceHolder.passengerFlowAnalysisLayout?.visibility = View.GONE
        }
        if (item.supportsTemperatureMeasurement) {
            valueAddedServiceHolder.personnelTemperatureMeasurementLayout?.visibility = View.VISIBLE
            valueAddedServiceHolder.personnelTemperatureMeasurementLayout?.setOnClickListener {
                listener.onServiceClosed()
            }
        } else {
            valueAddedServiceHolder.personnelTemperatureMeasurementLayout?.visibility = View.GONE
        }
        // Example: flow analysis true and temperature false shows the flow entry, hides the
        // temperature entry and shows nextLayout. Only when both are true is nextLayout hidden.
        if (item.supportsFlowAnalysis && item.supportsTemperatureMeasurement) {
            valueAddedServiceHolder.nextLayout?.visibility = View.GONE
        } else {
            valueAddedServiceHolder.nextLayout?.visibility = View.VISIBLE
        }
    }
}
