/*
 * Caches the views of the value-added service row, an arrow image and one layout per service,
 * found once at construction and each null if its id is missing.
 */
package com.hikvision.hikconnect.cameralist.home.base.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder

class ValueAddedServiceHolder(view: View) : BaseViewHolder(view) {
    private val serviceLayout: LinearLayout? = view.findViewById(R.id.value_added_service_layout)

    val nextLayout: ImageView? = view.findViewById(R.id.next)

    /**
     * Nullable like the others, so callers that toggle these layouts must use safe calls.
     */
    val passengerFlowAnalysisLayout: LinearLayout? = view.findViewById(R.id.passenger_flow_analysis_layout)

    val personnelTemperatureMeasurementLayout: LinearLayout? = view.findViewById(R.id.personnel_temperature_measurement_layout)
}
