/*
 * Binds the value-added service row of the expandable home list. getLayoutId supplies the row
 * layout, getViewHolder wraps the inflated view in a ValueAddedServiceHolder, and bindView shows
 * or hides each service entry from the item's support flags. Clicks on a visible entry go to the
 * listener given in the constructor.
 */
package com.hikvision.hikconnect.cameralist.home.line.adapter.manager

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.IValueAddeServicedListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManager
import com.hikvision.hikconnect.cameralist.home.base.adapter.holder.ValueAddedServiceHolder
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.ValueAddedServiceInfo

class HomeLineValueAddedServiceHolderManager(private val valueAddedServiceListener: IValueAddeServicedListener):ExpandListViewViewHolderManager() {

    override fun bindView(holder: Any?, item: Any?, context: Context?, isChild: Boolean, groupPos: Int) {
        // Both casts require the caller to pass a ValueAddedServiceHolder and a
        // ValueAddedServiceInfo; any other type throws ClassCastException before anything is
        // shown.
        var holder = holder as ValueAddedServiceHolder
        var valueAddedServiceInfo = item as ValueAddedServiceInfo

        if(valueAddedServiceInfo.supportsFlowAnalysis){
            holder.passengerFlowAnalysisLayout?.visibility = View.VISIBLE
            holder.passengerFlowAnalysisLayout?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    valueAddedServiceListener.onServiceOpened()
                }
            })
        }else{
            // Setting GONE explicitly makes the entry's state depend only on this item's flag, not
            // on what the holder displayed before.
            holder.passengerFlowAnalysisLayout?.visibility = View.GONE
        }

        if(valueAddedServiceInfo.supportsTemperatureMeasurement){
            holder.personnelTemperatureMeasurementLayout?.visibility = View.VISIBLE
            holder.personnelTemperatureMeasurementLayout?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    valueAddedServiceListener.onServiceClosed()
                }
            })
        }else{
            holder.personnelTemperatureMeasurementLayout?.visibility = View.GONE
        }

        // nextLayout is hidden only when both services are supported. For example, flow analysis
        // true and temperature false leaves it VISIBLE.
        if(valueAddedServiceInfo.supportsFlowAnalysis && valueAddedServiceInfo.supportsTemperatureMeasurement){
            holder.nextLayout?.visibility = View.GONE
        }else{
            holder.nextLayout?.visibility = View.VISIBLE
        }

    }

    override fun getLayoutId(): Int {
       return R.layout.value_added_service_adapter
    }

    override fun getViewHolder(view: View?): Any {
        return ValueAddedServiceHolder(view!!)
    }
}
