/*
 * Shows the hub's zones as a single-choice list and pre-checks the zone whose id came in the
 * launch intent. onCreate builds the items from cached hub data, stores them in the presenter, and
 * calls showZones through the presenter's contract view. showZones switches between the list and
 * the empty-state text. It creates the adapter once, and later calls only ask the adapter to
 * refresh.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.SelectZoneInfo
import com.hikvision.hikconnect.alarmhost.axiom.setting.extdev.SingleCheckAdapter
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import kotlinx.android.synthetic.main.activity_zone_list.*

class ZoneListActivity : BaseAxiomActivity(),ZoneListContract.View{

    private val mPresenter by lazy { ZoneListPresenter(this,this) }
    private var adapter: SingleCheckAdapter? = null
    private var zoneId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zone_list)
        title_bar.setTitle(R.string.host_defend_area)
        title_bar.addBackButton()
        rv_zone.layoutManager = LinearLayoutManager(this)
        // The default is -1 when the extra is missing, so no item is pre-checked unless a zone
        // actually has id -1.
        zoneId = intent.getIntExtra("com.hikvision.hikconnectEXTRA_ZONE_ID", -1)
        // Each zone becomes a selectable item built from its name and id, taken from the
        // hub data cached at this point.
        mPresenter.zoneList = AxiomHubDataManager.getInstance().getZoneStatusList().map { SelectZoneInfo(it.zoneName ?: "", it.id) }.toMutableList()
        // The list was assigned on the line above, so the non-null assertion holds here.
        mPresenter.contractView.showZones(mPresenter.zoneList!!)
    }

    override fun showZones(data: List<SelectZoneInfo>) {
        if(data.isEmpty()) {
            rv_zone.visibility = View.GONE
            tv_no_zone.visibility = View.VISIBLE
            return
        }

        rv_zone.visibility = View.VISIBLE
        tv_no_zone.visibility = View.GONE
        // This only ever sets checked to true. Items that were checked earlier stay checked.
        for (item in data) {
            if(zoneId == item.zoneId) {
                item.checked = true
            }
        }
        // The adapter keeps the list it was created with. Later calls only notify it, so changes
        // show up only if they were made to that same list.
        if(adapter == null) {
            adapter = SingleCheckAdapter(data,this,mPresenter)
            rv_zone.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

}
