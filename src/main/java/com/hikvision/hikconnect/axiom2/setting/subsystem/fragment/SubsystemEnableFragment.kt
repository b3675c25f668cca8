/*
 * Shows the device's subsystems in a list and opens a settings screen for the tapped one. When the
 * view is created, the fragment registers on the default EventBus and has a
 * SubsystemEnablePresenter load data, which calls showSubsystems back with the results. A
 * RefreshSubsystemList event repeats that load. The rows are backed by one mutable list that the
 * adapter reads directly, so refreshes replace its contents in place.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseFragment
import com.hikvision.hikconnect.axiom2.eventbus.RefreshSubsystemList
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigItem
import com.hikvision.hikconnect.axiom2.setting.subsystem.SubsystemSettingActivity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SubsystemEnableFragment : BaseFragment(), SubsystemEnableContract.View, SubsystemListAdapter.OnItemClickListener {

    /**
     * Kept across view recreations, so a later onCreateView returns the same inflated hierarchy
     * instead of inflating again.
     */
    private var rootView:View? = null
    private var presenter: SubsystemEnablePresenter?=null
    private val subsystems= mutableListOf<SubsysConfigItem>()
    private var adapter: SubsystemListAdapter?=null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_subsystem_enable_axiom2_component, container, false)
        return rootView
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.subsystemRv).layoutManager = LinearLayoutManager(context!!)
        // The check avoids a second registration, since onViewCreated can run again for this
        // instance while unregistering only happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        presenter = SubsystemEnablePresenter(context!!, this)
        presenter?.loadData()
    }

    override fun showSubsystems(subsystems: List<SubsysConfigItem>) {
        // With no items, both the list and the error text end up hidden.
        if (subsystems.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_error).visibility=android.view.View.GONE
            requireView().findViewById<RecyclerView>(R.id.subsystemRv).visibility =android.view.View.GONE
            return
        }

        requireView().findViewById<RecyclerView>(R.id.subsystemRv).visibility=android.view.View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_error).visibility=android.view.View.GONE

        // The first load creates the adapter over this.subsystems; later loads refill that same
        // list and notify the existing adapter.
        if (adapter == null) {
            this.subsystems.addAll(subsystems)
            adapter = SubsystemListAdapter(context!!, this.subsystems, this)
            requireView().findViewById<RecyclerView>(R.id.subsystemRv).adapter = adapter
        } else {
            this.subsystems.clear()
            this.subsystems.addAll(subsystems)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onItemClick(subItem: SubsysConfigItem.SubsysConfigInfo) {
        // The tapped subsystem's id is stored as the current site id before the settings screen
        // starts; a null id throws here.
        Axiom2DataManager.getInstance().setCurrentSiteId(subItem.id!!)
        val intent = Intent(context, SubsystemSettingActivity::class.java)
        // Linked zones, the enabled flag and the name go to SubsystemSettingActivity as extras
        // under these keys.
        intent.putExtra("intent_sub_linked_area", subItem.linkageZones as ArrayList<Int>)
        intent.putExtra("intent_sub_enable", subItem.enabled)
        intent.putExtra("intent_sub_name", subItem.name)
        context!!.startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread; each event reruns the full load of configuration and
     * capability.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNeedRefresh(event: RefreshSubsystemList) {
        presenter?.loadData()
    }

}
