/*
 * Shows the zone list of an alarm hub, with an add-device button when the list is empty and a
 * retry button after a failed load. The view and a ZonePresenter are built once in onCreateView,
 * which asks the presenter for zones. The presenter answers through showZones or showLoadFailed.
 * Button clicks post EventBus events for other screens to handle, and onDestroy passes the destroy
 * call on to the presenter.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomFragment
import com.hikvision.hikconnect.alarmhost.axiom.view.ZoneAdapter
import com.hikvision.hikconnect.sdk.eventbus.AddAxiomDeviceEvent
import com.hikvision.hikconnect.sdk.eventbus.ShowRefreshEvent
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import org.greenrobot.eventbus.EventBus

/**
 * 分区
 */
class ZoneFragment : BaseAxiomFragment(), View.OnClickListener, ZoneContract.View {

    private var rootView: View? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: ZoneAdapter? = null
    private var presenter: ZonePresenter? = null
    private var loadFailView: TextView? = null
    private var addDeviceView: TextView? = null
    /**
     * Both permission flags are read once when the fragment is created, so later changes are not
     * seen by this instance.
     */
    private val isPermissionRequired = AxiomHubDataManager.getInstance().isPermissionRequired()
    private val isPermissionGranted = AxiomHubDataManager.getInstance().isPermissionGranted()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        // The inflated view is kept, so returning to this fragment reuses it and does not start a
        // second presenter or load.
        if (rootView == null) {
            rootView =
                inflater.inflate(R.layout.fragment_zone_wireless_device, container, false)

            recyclerView = rootView?.findViewById(R.id.rv_zone_wireless_device)
            addDeviceView = rootView?.findViewById(R.id.tv_add_device)
            loadFailView = rootView?.findViewById(R.id.tv_load_fail)
            loadFailView?.setOnClickListener(this)
            addDeviceView?.setOnClickListener(this)

            recyclerView?.layoutManager = LinearLayoutManager(activity)

            presenter = ZonePresenter(activity!!, this)
            // The first load passes false and a retry passes true; what the flag does is up to
            // ZonePresenter.
            presenter!!.loadZones(false)
        }

        return rootView
    }

    override fun showLoadFailed() {
        // The error is shown only while the list is hidden, so a failed refresh leaves zones that
        // are already shown on screen.
        if (recyclerView?.visibility == android.view.View.GONE) {
            loadFailView?.visibility = android.view.View.VISIBLE
            addDeviceView?.visibility = android.view.View.GONE
        }
    }

    override fun showZones(zones: List<ZoneStatusInfo>) {
        // fragment 可能已脱离 activity
        if (activity == null) return
        loadFailView?.visibility = android.view.View.GONE
        // An empty list hides the list and offers the add-device button instead.
        if (zones.isEmpty()) {
            recyclerView?.visibility = android.view.View.GONE
            addDeviceView?.visibility = android.view.View.VISIBLE
        } else {
            recyclerView?.visibility = android.view.View.VISIBLE
            addDeviceView?.visibility = android.view.View.GONE
        }
        // The first call builds the adapter around this zones list; later calls reuse that adapter
        // and only ask it to redraw.
        adapter.let {
            if (it == null) {
                adapter = ZoneAdapter(requireActivity(), zones, presenter)
                recyclerView?.adapter = this.adapter
            }else{
                it.notifyDataSetChanged()
            }
        }
    }

    override fun onClick(v: android.view.View?) {
        // A null view ends the handler.
        when(v?.id ?: return){
            R.id.tv_load_fail -> {
                loadFailView?.visibility = android.view.View.GONE
                // A refresh event is posted before the reload, which passes true.
                EventBus.getDefault().post(ShowRefreshEvent())
                presenter?.loadZones(true)
            }
            R.id.tv_add_device ->{
                // Adding is blocked only when permission is required and was not granted when the
                // fragment was created.
                if (isPermissionRequired && !isPermissionGranted) {
                    showToast(R.string.no_permission)
                    return
                }
                EventBus.getDefault().post(AddAxiomDeviceEvent())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter release what it holds once the fragment is gone.
        presenter?.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
