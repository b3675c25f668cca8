/*
 * Shows the subsystem tab: a grid list whose scrolling can be switched off, and a footer button
 * that opens a dialog for enabling one more subsystem under a chosen name. The root view is
 * inflated and wired once, then reused whenever the view is recreated. The add dialog is likewise
 * built once and cached, and each opening prefills it with the name of the first subsystem not yet
 * enabled. Confirming checks the name against the cached subsystem list and sends the config
 * request through the activity's presenter.
 */
package com.hikvision.hikconnect.axiom2.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseFragment
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigItem
import com.hikvision.hikconnect.axiom2.main.adapter.NewSubsysAdapter
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.widget.EditNameDialog
import com.hikvision.hikconnect.axiom2.widget.GridLayoutManagerForScrollable

/**
 * 子系统tab的fragment
 *
 */
class SubsysFragment : BaseFragment() {
    @JvmField
    var recyclerView: RecyclerView? = null
    @JvmField
    var addButton: ImageView? = null
    @JvmField
    var adapter: NewSubsysAdapter? = null

    //设备序列号
    val deviceId: String = Axiom2DataManager.getInstance().serialNo
    private var rootView: View? = null
    @JvmField
    var footerView: View? = null

    private var addDialog: EditNameDialog? = null

    private var enabled = true
    private var layoutManager: GridLayoutManagerForScrollable? = null

    companion object {
        /**
         * Called again from the confirm callback after a rejected name, which reopens the same
         * cached dialog instead of building a new one.
         */
        private fun showAddDialog(fragment: SubsysFragment) {
            if (fragment.addDialog == null) {
                val subsysCap =
                    CapabilityManager.getInstance().getSubsysCap(fragment.deviceId)
                // Falls back to 32 characters when the device has no subsystem capability or no
                // name maximum. The limit is fixed when the dialog is first built.
                val nameLength = subsysCap?.name?.max ?: 32
                val nameDialog =
                    EditNameDialog(fragment.activity!!, object : EditNameDialog.OnClickListener {
                        override fun onConfirm(name: String?) {
                            if (name.isNullOrEmpty()) {
                                fragment.showToastRes(R.string.kErrorDeviceNameNull)
                                showAddDialog(fragment)
                            } else {
                                // When every cached subsystem is already enabled, the callback
                                // returns at the selection below without sending a request or
                                // reopening the dialog.
                                val subsysInfoList = Axiom2DataManager.getInstance().subSysCacheInfos
                                // 取第一个未启用的子系统
                                val selectedSubsys =
                                    subsysInfoList.firstOrNull { it?.enabled != true }
                                        ?: return
                                // The duplicate check skips the selected subsystem itself, so
                                // keeping its current name passes. A name used by any other
                                // subsystem, enabled or not, is rejected and the dialog reopens.
                                val recommendExist = subsysInfoList.firstOrNull {
                                    it.name == name && selectedSubsys.subsysId != it.subsysId
                                }
                                if (recommendExist != null) {
                                    fragment.showToastRes(R.string.kErrorDeviceNameExist)
                                    showAddDialog(fragment)
                                } else {
                                    val presenter =
                                        (fragment.activity as Axiom2MainActivity).presenter
                                    // Only the id, the enabled flag and the name are set, and the
                                    // same id also picks the subsystem in the request.
                                    val info = SubsysConfigItem()
                                    info.SubSys = SubsysConfigItem.SubsysConfigInfo()
                                    info.SubSys!!.id = selectedSubsys.subsysId
                                    info.SubSys!!.enabled = true
                                    info.SubSys!!.name = name
                                    presenter.view.showLoadingDefault()
                                    presenter.subscribe2(
                                        Axiom2HttpUtil.setSubsystemConfig(
                                            presenter.deviceId,
                                            info.SubSys!!.id!!,
                                            info
                                        ),
                                        AddSubsysSubscriber(
                                            presenter,
                                            presenter.view
                                        )
                                    )
                                }
                            }
                        }
                    })
                        .setNegativeButton(R.string.hc_public_cancel)
                        .setPositiveButton(R.string.hc_public_confirm)
                        .setTitleRes(R.string.add_sub_sys)
                        .setMaxLength(nameLength)
                nameDialog.setMessage(R.string.axiom2_setting_alias_for_verify)
                fragment.addDialog = nameDialog
                        .setHintRes(R.string.hint_input_name)
                        .createDialog()
            }
            // Runs on every opening, so the prefilled name follows the current cache even though
            // the dialog is reused. If no subsystem is free, null is passed.
            val subsysInfoList = Axiom2DataManager.getInstance().subSysCacheInfos
            val info = subsysInfoList.firstOrNull { it?.enabled != true }
            fragment.addDialog?.show(info?.name)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflation and wiring happen only on the first call. Later calls return the same root
        // view, with its listeners and decoration already attached.
        if (rootView == null) {
            rootView = inflater.inflate(
                R.layout.fragment_subsys_axiom2_axiom2_component,
                container,
                false
            )
            footerView =
                inflater.inflate(
                    R.layout.sub_sys_dev_footer_layout_axiom2_component,
                    null
                )
            recyclerView = rootView?.findViewById(R.id.rv_subsys)
            layoutManager = GridLayoutManagerForScrollable(activity!!)
            recyclerView?.layoutManager = layoutManager
            recyclerView?.addItemDecoration(GridItemDecoration(activity!!))
            addButton = footerView?.findViewById(R.id.iv_add)
            addButton?.setOnClickListener { showAddDialog(this) }
        }
        return rootView
    }

    /**
     * Turns off both the layout manager's scrolling and nested scrolling, so a disabled list
     * neither scrolls itself nor passes scrolls to its parent.
     */
    fun setScrollEnabled(enable: Boolean) {
        layoutManager?.scrollEnabled = enable
        recyclerView?.isNestedScrollingEnabled = enable
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
