/*
 * Shows the device's subsystems as a list. On view creation it builds a presenter that loads them,
 * and the presenter pushes results back through showSubsystems. A tapped row stores the subsystem
 * id in AxiomHubDataManager and opens SubsystemSettingActivity with that subsystem's linked zones
 * and enabled flag. The items list is owned here and passed by reference to the adapter, so each
 * update changes that list in place.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomFragment
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigItem
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class SubsystemEnableFragment : BaseAxiomFragment(), SubsystemEnableContract.View, SubsystemListAdapter.OnItemClickListener {
    private var rootView: View? = null
    private lateinit var adapter: SubsystemListAdapter
    var presenter: SubsystemEnablePresenter? = null
    private val items = mutableListOf<SubsysConfigItem>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept in rootView and returned again on later calls, so the layout
        // is inflated once per fragment instance.
        if (rootView == null) {
            rootView =  inflater.inflate(R.layout.fragment_subsystem_enable, container, false)
        }

        return rootView
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val subsystemRv: RecyclerView = requireView().findViewById(R.id.subsystemRv)
        subsystemRv.layoutManager = LinearLayoutManager(requireContext())
        presenter = SubsystemEnablePresenter(requireContext(), this)
        presenter?.loadSubsystems()
    }

    override fun showSubsystems(list: MutableList<SubsysConfigItem>) {
        // An empty list hides both the list and the error text, and leaves items and the adapter
        // unchanged.
        if (list.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_error).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.subsystemRv).visibility = View.GONE
            return
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.subsystemRv)
        recyclerView.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_error).visibility = View.GONE
        // The adapter is built on the first non-empty result. Later results replace the contents
        // of the same items list and refresh the adapter, because the adapter reads that list
        // directly.
        if (!::adapter.isInitialized) {
            items.addAll(list)
            adapter = SubsystemListAdapter(requireContext(), items, this)
            recyclerView.adapter = adapter
        } else {
            items.clear()
            items.addAll(list)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onItemClick(info: SubsysConfigItem.SubsysConfigInfo) {
        val  dataManager = AxiomHubDataManager.getInstance()
        dataManager.setCurrentSubsystemId(info.id!!)
        val intent = Intent(requireContext(), SubsystemSettingActivity::class.java)
        intent.putExtra("intent_sub_linked_area", info.linkageZones as ArrayList<Int>)
        intent.putExtra("intent_sub_enable", info.enabled)
        requireContext().startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
