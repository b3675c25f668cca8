/*
 * Shows and edits the public subsystem switch and the set of subsystems linked to it. The
 * presenter loads the settings and calls showSubsystemInfo, which fills the candidate list and
 * both linked sets. A tap on the switch either saves a disable right away or only shows or hides
 * the list locally. Item taps toggle numbers in linkedIds, which the adapter shares by reference.
 * When validate is called from outside, it sends the set only if it differs from linkedOrgIds, and
 * setEnabled is the presenter's callback after a save.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomFragment
import com.hikvision.hikconnect.axiom2.http.bean.PublicSubsystemInfoReq

/**
 * desc : 公共子系统
 */

class CommonSubsystemMaintainFragment : BaseAxiomFragment(), CommonSubsystemMaintainContract.View,
                                        LinkedSubsystemAdapter.OnItemClickListener {

    /**
     * Cached so that a recreated view reuses the layout already inflated instead of inflating it
     * again.
     */
    private var rootView: android.view.View? = null

    private lateinit var linkedSubsystemAdapter: LinkedSubsystemAdapter

    /**
     * The linked subsystem numbers being edited. The same set object is handed to the adapter, so
     * toggles change it in place, and both places that reassign it also build a new adapter.
     */
    private lateinit var linkedIds: MutableSet<Int>

    /**
     * Immutable snapshot of linkedIds as last loaded or saved; validate compares against it to
     * skip saves where nothing changed.
     */
    private lateinit var linkedOrgIds: Set<Int>

    private var presenter: CommonSubsystemMaintainPresenter? = null
    /**
     * enabled tracks the saved device state, while relateEnabled tracks the switch as shown, which
     * can be on locally before any save.
     */
    private var enabled = false
    private var relateEnabled = false
    /**
     * Candidate numbers given to the adapter; it keeps its previous contents when no new
     * candidates are supplied.
     */
    private val selectedIds = arrayListOf<Int>()
    private var presenterIds: List<Int>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): android.view.View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_common_subsystem_maintain, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.subsystemRv).layoutManager = LinearLayoutManager(
                requireContext())
        presenter = CommonSubsystemMaintainPresenter(requireContext(), this)
        presenter?.loadData()
        requireView().findViewById<ImageView>(R.id.commonSystemEnableIv).setOnClickListener {
            // There are three cases. If the switch is saved on and shown on, turning it off is
            // saved at once with no link list. If it is shown on but not yet saved, the list is
            // just hidden. If it is off, the list appears with an empty selection for the user to
            // fill.
            if (enabled && relateEnabled) {
                presenter?.saveSettings(!enabled, null)
                return@setOnClickListener
            }
            if (relateEnabled) {
                setRelateEnabled(false)
                return@setOnClickListener
            }
            setRelateEnabled(true)
        }
    }

    override fun onItemClick(subsystem: Int) {
        // The subsystem number is passed back by the adapter, and taps toggle it in and out of the
        // set.
        if (linkedIds.contains(subsystem)) {
            linkedIds.remove(subsystem)
        } else {
            linkedIds.add(subsystem)
        }
        linkedSubsystemAdapter.notifyDataSetChanged()
    }

    override fun showSubsystemInfo(list: PublicSubsystemInfoReq.PublicSubsystemInfo?, nos: List<Int>?) {
        if (list?.enabled == true) {
            enabled = true
            relateEnabled = true

            requireView().findViewById<ImageView>(R.id.commonSystemEnableIv).setImageResource(R.drawable.autologin_on)

            requireView().findViewById<TextView>(R.id.relateSubsystemAlertTv).visibility =
                android.view.View.VISIBLE

            requireView().findViewById<RecyclerView>(R.id.subsystemRv).visibility = android.view.View.VISIBLE

            // Copies the response's links, or starts empty when there are none; the snapshot taken
            // next lets later toggles show up as a difference.
            linkedIds = list.linkageCommon?.toMutableSet() ?: HashSet()
            linkedOrgIds = linkedIds.toSet()

            // A null or empty nos keeps the earlier candidates rather than clearing them.
            if (!nos.isNullOrEmpty()) {
                selectedIds.clear()
                selectedIds.addAll(nos)
            }
            linkedSubsystemAdapter = LinkedSubsystemAdapter(requireContext(), selectedIds, this, linkedIds)
            requireView().findViewById<RecyclerView>(R.id.subsystemRv).adapter = linkedSubsystemAdapter
        } else {
            enabled = false
            relateEnabled = false
            requireView().findViewById<ImageView>(R.id.commonSystemEnableIv).setImageResource(R.drawable.autologin_off)

            requireView().findViewById<TextView>(R.id.relateSubsystemAlertTv).visibility =
                android.view.View.GONE

            requireView().findViewById<RecyclerView>(R.id.subsystemRv).visibility = android.view.View.GONE
        }
    }

    /**
     * After an enabling save, the saved set becomes the new baseline, so calling validate again
     * does not resend it.
     */
    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (enabled) {
            this.linkedOrgIds = linkedIds.toSet()
        }
    }

    /**
     * Returns false with a toast when the switch is on but nothing is linked; otherwise it returns
     * true. With the switch off it never saves. The save is asynchronous, so true does not mean it
     * has already succeeded.
     */
    fun validate(): Boolean {
        if (relateEnabled) {
            if (linkedIds.isEmpty()) {
                showToast(getString(R.string.select_relate_subsys))
                return false
            }

        }

        if (relateEnabled) {
            // For example, if {2,3} was loaded and the user taps 4, then {2,3,4} differs from the
            // snapshot and is sent with enabled set to true.
            if (linkedIds != linkedOrgIds) {
                presenter?.saveSettings(true, linkedIds.toList())
            }
        }

        return true
    }

    private fun setRelateEnabled(enabled: Boolean) {
        if (enabled) {
            relateEnabled = true

            requireView().findViewById<ImageView>(R.id.commonSystemEnableIv).setImageResource(R.drawable.autologin_on)
            requireView().findViewById<TextView>(R.id.relateSubsystemAlertTv).visibility =
                android.view.View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.subsystemRv).visibility = android.view.View.VISIBLE

            // Starts from an empty selection and a matching baseline, so validate refuses the form
            // until at least one subsystem is picked.
            linkedIds = HashSet()
            linkedOrgIds = linkedIds.toSet()

            // The candidates come from the capability range that the presenter loaded.
            presenterIds = presenter?.getSubsystemNos()
            if (presenterIds != null) {
                selectedIds.clear()
                selectedIds.addAll(presenterIds!!)
            }

            linkedSubsystemAdapter = LinkedSubsystemAdapter(requireContext(), selectedIds, this, linkedIds)
            requireView().findViewById<RecyclerView>(R.id.subsystemRv).adapter = linkedSubsystemAdapter
        } else {
            relateEnabled = false
            requireView().findViewById<ImageView>(R.id.commonSystemEnableIv).setImageResource(R.drawable.autologin_off)

            requireView().findViewById<TextView>(R.id.relateSubsystemAlertTv).visibility =
                android.view.View.GONE
            requireView().findViewById<RecyclerView>(R.id.subsystemRv).visibility = android.view.View.GONE
        }
    }

}
